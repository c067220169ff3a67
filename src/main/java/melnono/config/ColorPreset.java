/*
 * Holds one preset's complete appearance: identity and grouping fields, two int colors, gradient
 * style, opacity, thickness, lifetime in ticks, RGB speed, circle mode, easing and two flags. The
 * constructor stores every argument as given, with no checks or copies. Each value is read back
 * through an accessor of the same name, and no field can be reassigned after construction.
 */
package melnono.config;

import melnono.render.CircleMode;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ColorPreset {
  private final String id;
  private final String name;
  private final PresetCategory category;
  /**
   * Free-text theme label such as "Fire" or "Clean"; this class does not check it against
   * ColorTheme ids.
   */
  private final String theme;
  private final int primaryColor;
  private final int secondaryColor;
  private final GradientType gradientType;
  private final double opacity;
  private final double thickness;
  private final int lifetimeTicks;
  private final double rgbSpeed;
  private final CircleMode mode;
  private final Easing easing;
  /**
   * Independent of the category: among built-ins, fire and cyberpunk are animated, while the
   * ANIMATED-category hsv_rotation and ocean_wave are not.
   */
  private final boolean animated;
  /**
   * False for every built-in preset made by PresetRegistry.
   */
  private final boolean custom;

  public ColorPreset(
      String id,
      String name,
      PresetCategory category,
      String theme,
      int primaryColor,
      int secondaryColor,
      GradientType gradientType,
      double opacity,
      double thickness,
      int lifetimeTicks,
      double rgbSpeed,
      CircleMode mode,
      Easing easing,
      boolean animated,
      boolean custom) {
    this.id = id;
    this.name = name;
    this.category = category;
    this.theme = theme;
    this.primaryColor = primaryColor;
    this.secondaryColor = secondaryColor;
    this.gradientType = gradientType;
    this.opacity = opacity;
    this.thickness = thickness;
    this.lifetimeTicks = lifetimeTicks;
    this.rgbSpeed = rgbSpeed;
    this.mode = mode;
    this.easing = easing;
    this.animated = animated;
    this.custom = custom;
  }

  public String id() {
    return id;
  }

  public String name() {
    return name;
  }

  public PresetCategory category() {
    return category;
  }

  public String theme() {
    return theme;
  }

  public int primaryColor() {
    return primaryColor;
  }

  public int secondaryColor() {
    return secondaryColor;
  }

  public GradientType gradientType() {
    return gradientType;
  }

  public double opacity() {
    return opacity;
  }

  public double thickness() {
    return thickness;
  }

  public int lifetimeTicks() {
    return lifetimeTicks;
  }

  public double rgbSpeed() {
    return rgbSpeed;
  }

  public CircleMode mode() {
    return mode;
  }

  public Easing easing() {
    return easing;
  }

  public boolean animated() {
    return animated;
  }

  public boolean custom() {
    return custom;
  }
}
