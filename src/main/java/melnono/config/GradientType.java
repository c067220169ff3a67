package melnono.config;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * How a preset blends its primary colour into its secondary one.
 */
@Environment(EnvType.CLIENT)
public enum GradientType {
  SOLID,
  SOFT,
  LINEAR,
  PULSE,
  RAINBOW;

  public static GradientType parse(String value, GradientType fallback) {
    if (value == null) {
      return fallback;
    }
    try {
      // Trimmed and upper-cased with ROOT, as ColorScheme.parse does.
      return valueOf(value.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException ignored) {
      return fallback;
    }
  }
}
