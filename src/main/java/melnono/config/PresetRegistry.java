/*
 * Holds the fixed catalogue of 24 built-in presets and 14 themes, built once when the class loads
 * from hex color strings parsed by ColorUtil. Callers can read the whole arrays, take the first
 * entry of each as a fallback, or look an entry up by id. Lookups return null when nothing
 * matches, so callers choose their own fallback. Two private factories turn the readable table
 * rows into ColorPreset and ColorTheme objects and fill in the values the rows leave out.
 */
package melnono.config;

import melnono.render.CircleMode;
import melnono.util.ColorUtil;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PresetRegistry {
  /**
   * Must stay equal to the id of BUILTIN_PRESETS[0], so the default id and fallbackPreset name the
   * same entry; DEFAULT_THEME_ID likewise matches THEMES[0].
   */
  public static final String DEFAULT_PRESET_ID = "default_blue";
  public static final String DEFAULT_THEME_ID = "clean";

  /**
   * Row order is id, name, category, theme label, primary and secondary hex color, gradient type,
   * opacity, thickness, lifetime in ticks, RGB speed, circle mode and the animated flag. Ids must
   * be unique because lookup returns the first match. The first row doubles as the fallback, so
   * reordering the rows changes the default.
   */
  private static final ColorPreset[] BUILTIN_PRESETS = {
      preset("default_blue", "Default Blue", PresetCategory.DEFAULT, "Clean", "#55CCFF", "#557BFF", GradientType.SOLID, 0.70, 0.08, 18, 1.0, CircleMode.CLASSIC, false),
      preset("aqua", "Aqua", PresetCategory.NATURE, "Ocean", "#27F5E8", "#3BA6FF", GradientType.SOFT, 0.72, 0.075, 18, 1.0, CircleMode.GRADIENT, false),
      preset("emerald", "Emerald", PresetCategory.NATURE, "Emerald", "#32FF8C", "#00C46A", GradientType.LINEAR, 0.70, 0.08, 18, 1.0, CircleMode.GRADIENT, false),
      preset("ruby", "Ruby", PresetCategory.PVP, "PvP", "#FF3F6E", "#B9143D", GradientType.SOLID, 0.74, 0.09, 16, 1.0, CircleMode.CLASSIC, false),
      preset("gold", "Gold", PresetCategory.FANTASY, "Magic", "#FFD15C", "#FF8E2B", GradientType.LINEAR, 0.72, 0.085, 18, 1.0, CircleMode.GRADIENT, false),
      preset("sunset", "Sunset", PresetCategory.NATURE, "Fire", "#FF8A4C", "#D95CFF", GradientType.SOFT, 0.76, 0.09, 20, 1.0, CircleMode.SHOCKWAVE, false),
      preset("fire", "Fire", PresetCategory.PVP, "Fire", "#FF3B1F", "#FFD15C", GradientType.PULSE, 0.78, 0.105, 15, 1.25, CircleMode.SHOCKWAVE, true),
      preset("ice", "Ice", PresetCategory.NATURE, "Ice", "#B8F7FF", "#4FA3FF", GradientType.SOFT, 0.64, 0.07, 22, 0.80, CircleMode.GRADIENT, false),
      preset("sakura", "Sakura", PresetCategory.PASTEL, "Sakura", "#FF9BC8", "#FFD6EC", GradientType.SOFT, 0.68, 0.075, 20, 0.85, CircleMode.GRADIENT, false),
      preset("galaxy", "Galaxy", PresetCategory.FANTASY, "Galaxy", "#6E5BFF", "#E26DFF", GradientType.SOFT, 0.76, 0.09, 20, 1.15, CircleMode.SHOCKWAVE, false),
      preset("aurora", "Aurora", PresetCategory.FANTASY, "Aurora", "#52FFB8", "#7C5CFF", GradientType.SOFT, 0.74, 0.08, 22, 0.90, CircleMode.SHOCKWAVE, false),
      preset("royal_purple", "Royal Purple", PresetCategory.FANTASY, "Royal", "#8C5CFF", "#F05CFF", GradientType.LINEAR, 0.72, 0.085, 18, 1.0, CircleMode.GRADIENT, false),
      preset("diamond", "Diamond", PresetCategory.FANTASY, "Diamond", "#E9FFFF", "#6EEBFF", GradientType.SOFT, 0.62, 0.065, 21, 0.70, CircleMode.DOUBLE, false),
      preset("nether", "Nether", PresetCategory.DARK, "Fire", "#C12DFF", "#FF3528", GradientType.PULSE, 0.78, 0.100, 16, 1.35, CircleMode.DOUBLE, false),
      preset("end_portal", "End Portal", PresetCategory.DARK, "Magic", "#28FFBC", "#161A4D", GradientType.SOFT, 0.76, 0.085, 22, 1.10, CircleMode.SHOCKWAVE, false),
      preset("neon", "Neon Hex", PresetCategory.NEON, "Neon", "#00FFF0", "#FF2DDA", GradientType.LINEAR, 0.82, 0.095, 16, 1.60, CircleMode.CLASSIC, false),
      preset("vaporwave", "Vaporwave", PresetCategory.PASTEL, "Neon", "#FF71CE", "#01CDFE", GradientType.SOFT, 0.76, 0.075, 21, 0.85, CircleMode.DOUBLE, false),
      preset("cyberpunk", "Cyberpunk", PresetCategory.PVP, "PvP", "#FCEE0A", "#00F0FF", GradientType.LINEAR, 0.80, 0.095, 15, 1.35, CircleMode.SHOCKWAVE, true),
      preset("rainbow", "Rainbow", PresetCategory.ANIMATED, "Rainbow", "#FF4FD8", "#38F5FF", GradientType.RAINBOW, 0.76, 0.080, 18, 1.20, CircleMode.RGB, true),
      preset("rainbow_smooth", "Rainbow Smooth", PresetCategory.ANIMATED, "Aurora", "#B36BFF", "#61FFCA", GradientType.RAINBOW, 0.66, 0.065, 28, 0.42, CircleMode.RGB, true),
      preset("pulse", "Pulse", PresetCategory.ANIMATED, "Magic", "#7CFFB2", "#FFFFFF", GradientType.PULSE, 0.76, 0.100, 14, 1.40, CircleMode.SHOCKWAVE, true),
      preset("breathing", "Breathing", PresetCategory.ANIMATED, "Clean", "#7DEBFF", "#FFFFFF", GradientType.PULSE, 0.62, 0.075, 26, 0.55, CircleMode.DOUBLE, true),
      preset("hsv_rotation", "Prismatic Hex", PresetCategory.ANIMATED, "Magic", "#FF5CAD", "#5CFFEA", GradientType.LINEAR, 0.76, 0.085, 18, 1.00, CircleMode.CLASSIC, false),
      preset("ocean_wave", "Ocean Wave", PresetCategory.ANIMATED, "Ocean", "#2FE8FF", "#2575FF", GradientType.SOFT, 0.72, 0.080, 22, 0.75, CircleMode.SHOCKWAVE, false)
  };

  /**
   * Rows match the preset layout minus category, theme label and animated flag, plus a trailing
   * easing. Ids are lowercase, and the first row, clean, is the fallback theme. Theme ids are kept
   * apart from preset ids, so "fire" names both a preset and a theme without clashing.
   */
  private static final ColorTheme[] THEMES = {
      theme("clean", "Clean", "#55CCFF", "#557BFF", GradientType.SOFT, 0.70, 0.080, 18, 1.0, CircleMode.GRADIENT, Easing.CUBIC_OUT),
      theme("fire", "Fire", "#FF3B1F", "#FFD15C", GradientType.PULSE, 0.78, 0.105, 15, 1.25, CircleMode.SHOCKWAVE, Easing.EXPO_OUT),
      theme("ice", "Ice", "#B8F7FF", "#4FA3FF", GradientType.SOFT, 0.64, 0.070, 22, 0.80, CircleMode.GRADIENT, Easing.CUBIC_OUT),
      theme("ocean", "Ocean", "#27F5E8", "#3BA6FF", GradientType.SOFT, 0.72, 0.075, 20, 0.85, CircleMode.GRADIENT, Easing.CUBIC_OUT),
      theme("sakura", "Sakura", "#FF9BC8", "#FFD6EC", GradientType.SOFT, 0.68, 0.075, 20, 0.85, CircleMode.GRADIENT, Easing.QUAD_OUT),
      theme("galaxy", "Galaxy", "#6E5BFF", "#E26DFF", GradientType.SOFT, 0.76, 0.090, 20, 1.15, CircleMode.SHOCKWAVE, Easing.CUBIC_OUT),
      theme("aurora", "Aurora", "#52FFB8", "#7C5CFF", GradientType.RAINBOW, 0.74, 0.080, 22, 0.90, CircleMode.RGB, Easing.CUBIC_OUT),
      theme("emerald", "Emerald", "#32FF8C", "#00C46A", GradientType.LINEAR, 0.70, 0.080, 18, 1.0, CircleMode.GRADIENT, Easing.CUBIC_OUT),
      theme("diamond", "Diamond", "#E9FFFF", "#6EEBFF", GradientType.SOFT, 0.62, 0.065, 21, 0.70, CircleMode.DOUBLE, Easing.QUAD_OUT),
      theme("royal", "Royal", "#8C5CFF", "#F05CFF", GradientType.LINEAR, 0.72, 0.085, 18, 1.0, CircleMode.GRADIENT, Easing.CUBIC_OUT),
      theme("rainbow", "Rainbow", "#FF4FD8", "#38F5FF", GradientType.RAINBOW, 0.76, 0.080, 18, 1.20, CircleMode.RGB, Easing.CUBIC_OUT),
      theme("neon", "Neon", "#00FFF0", "#FF2DDA", GradientType.RAINBOW, 0.82, 0.095, 16, 1.60, CircleMode.RGB, Easing.EXPO_OUT),
      theme("magic", "Magic", "#28FFBC", "#8C5CFF", GradientType.SOFT, 0.76, 0.085, 22, 1.10, CircleMode.SHOCKWAVE, Easing.CUBIC_OUT),
      theme("pvp", "PvP", "#FF3F6E", "#00F0FF", GradientType.LINEAR, 0.80, 0.095, 15, 1.35, CircleMode.SHOCKWAVE, Easing.EXPO_OUT)
  };

  private PresetRegistry() {
  }

  /**
   * Returns the shared array itself rather than a copy, so callers must treat it as read-only; a
   * write would change what every later lookup and caller sees.
   */
  public static ColorPreset[] builtinPresets() {
    return BUILTIN_PRESETS;
  }

  public static ColorTheme[] themes() {
    return THEMES;
  }

  /**
   * Returns the first table row, which is default_blue as long as the table order is kept.
   */
  public static ColorPreset fallbackPreset() {
    return BUILTIN_PRESETS[0];
  }

  public static ColorTheme fallbackTheme() {
    return THEMES[0];
  }

  /**
   * Scans the table in order and compares ids with equals, so matching is exact and
   * case-sensitive: findBuiltinPreset("neon") returns the preset named Neon Hex, while "Neon" or "
   * neon" returns null. Null ids and unknown ids both give null rather than the fallback.
   */
  public static ColorPreset findBuiltinPreset(String id) {
    if (id == null) {
      return null;
    }
    for (int i = 0; i < BUILTIN_PRESETS.length; i++) {
      ColorPreset preset = BUILTIN_PRESETS[i];
      if (preset.id().equals(id)) {
        return preset;
      }
    }
    return null;
  }

  /**
   * Works like findBuiltinPreset on the theme table: findTheme("royal") finds the Royal theme, but
   * the preset theme label "Royal" does not match because of its capital letter.
   */
  public static ColorTheme findTheme(String id) {
    if (id == null) {
      return null;
    }
    for (int i = 0; i < THEMES.length; i++) {
      ColorTheme theme = THEMES[i];
      if (theme.id().equals(id)) {
        return theme;
      }
    }
    return null;
  }

  /**
   * Fills in the values that preset rows leave out: every built-in preset gets CUBIC_OUT easing
   * and custom set to false. Both hex strings are converted to int colors here, during class
   * initialization.
   */
  private static ColorPreset preset(
      String id,
      String name,
      PresetCategory category,
      String theme,
      String primary,
      String secondary,
      GradientType gradientType,
      double opacity,
      double thickness,
      int lifetimeTicks,
      double rgbSpeed,
      CircleMode mode,
      boolean animated) {
    return new ColorPreset(
        id,
        name,
        category,
        theme,
        ColorUtil.parseHexColor(primary),
        ColorUtil.parseHexColor(secondary),
        gradientType,
        opacity,
        thickness,
        lifetimeTicks,
        rgbSpeed,
        mode,
        Easing.CUBIC_OUT,
        animated,
        false);
  }

  /**
   * Does the same conversion for theme rows, except that the easing comes from the row instead of
   * being fixed.
   */
  private static ColorTheme theme(
      String id,
      String name,
      String primary,
      String secondary,
      GradientType gradientType,
      double opacity,
      double thickness,
      int lifetimeTicks,
      double rgbSpeed,
      CircleMode mode,
      Easing easing) {
    return new ColorTheme(
        id,
        name,
        ColorUtil.parseHexColor(primary),
        ColorUtil.parseHexColor(secondary),
        gradientType,
        opacity,
        thickness,
        lifetimeTicks,
        rgbSpeed,
        mode,
        easing);
  }
}
