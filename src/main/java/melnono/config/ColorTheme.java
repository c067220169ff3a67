/*
 * Holds the appearance values of one named theme: the same settings a ColorPreset carries, minus
 * category, theme label and the animated and custom flags. The constructor stores the values as
 * given, and accessors only read them back, so a theme is fixed once built. PresetRegistry creates
 * all of them and finds them by id.
 */
package melnono.config;

import melnono.render.CircleMode;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ColorTheme {
  private final String id;
  private final String name;
  private final int primaryColor;
  private final int secondaryColor;
  private final GradientType gradientType;
  private final double opacity;
  private final double thickness;
  private final int lifetimeTicks;
  private final double rgbSpeed;
  private final CircleMode mode;
  /**
   * Unlike built-in presets, which all get CUBIC_OUT, each theme names its own easing, for example
   * EXPO_OUT for fire and QUAD_OUT for sakura.
   */
  private final Easing easing;

  public ColorTheme(
      String id,
      String name,
      int primaryColor,
      int secondaryColor,
      GradientType gradientType,
      double opacity,
      double thickness,
      int lifetimeTicks,
      double rgbSpeed,
      CircleMode mode,
      Easing easing) {
    this.id = id;
    this.name = name;
    this.primaryColor = primaryColor;
    this.secondaryColor = secondaryColor;
    this.gradientType = gradientType;
    this.opacity = opacity;
    this.thickness = thickness;
    this.lifetimeTicks = lifetimeTicks;
    this.rgbSpeed = rgbSpeed;
    this.mode = mode;
    this.easing = easing;
  }

  public String id() {
    return id;
  }

  public String name() {
    return name;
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
}
