package melnono.config;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A named pair of primary and secondary RGB colors.
 */
@Environment(EnvType.CLIENT)
public enum ColorScheme {
  LIME(0x65FF75, 0xC8FF57),
  EMERALD(0x22E88A, 0x8BFFD2),
  AQUA(0x22F2E6, 0x45AFFF),
  SKY(0x62D9FF, 0xD3F7FF),
  BLUE(0x397CFF, 0x77C8FF),
  PURPLE(0x8758FF, 0xD381FF),
  MAGENTA(0xF04DFF, 0x8D5CFF),
  PINK(0xFF6FB5, 0xFFD0E7),
  RED(0xFF3F55, 0xFF8A73),
  ORANGE(0xFF772E, 0xFFC45C),
  GOLD(0xFFD34E, 0xFFF2A3),
  WHITE(0xF4FBFF, 0xAFC5D8),
  ICE(0x8DEBFF, 0xE8FCFF),
  FIRE(0xFF541F, 0xFFD05A),
  SOUL(0x28DDD5, 0x82FFF4),
  GALAXY(0x655CFF, 0xFF7DE8);

  /**
   * Cached once because values() returns a new array on every call.
   */
  private static final ColorScheme[] VALUES = values();

  private final int primaryRgb;
  private final int secondaryRgb;

  ColorScheme(int primaryRgb, int secondaryRgb) {
    this.primaryRgb = primaryRgb;
    this.secondaryRgb = secondaryRgb;
  }

  /**
   * RGB triple of the primary color.
   */
  public int primaryRgb() {
    return primaryRgb;
  }

  /**
   * RGB triple of the secondary color.
   */
  public int secondaryRgb() {
    return secondaryRgb;
  }

  /**
   * The next scheme in declaration order, wrapping around at the end.
   */
  public ColorScheme next() {
    return VALUES[(ordinal() + 1) % VALUES.length];
  }

  /**
   * The previous scheme in declaration order, wrapping around at the start.
   */
  public ColorScheme previous() {
    // Adding the length before the modulo keeps the index non-negative: for LIME, (0 - 1 + 16) %
    // 16 = 15, which is GALAXY.
    return VALUES[(ordinal() - 1 + VALUES.length) % VALUES.length];
  }

  /**
   * Finds the scheme whose palette is closest to the given color pair.
   *
   * <p>Distance covers both the primary and the secondary color.</p>
   */
  public static ColorScheme nearest(int primaryRgb, int secondaryRgb) {
    // The comparison is strict, so on a tie the scheme declared first wins.
    ColorScheme nearest = LIME;
    long nearestDistance = Long.MAX_VALUE;
    for (ColorScheme scheme : VALUES) {
      long distance = colorDistance(primaryRgb, scheme.primaryRgb)
          + colorDistance(secondaryRgb, scheme.secondaryRgb);
      if (distance < nearestDistance) {
        nearestDistance = distance;
        nearest = scheme;
      }
    }
    return nearest;
  }

  /**
   * Parses a scheme name, falling back when the value is missing or does not
   * name a known scheme.
   */
  public static ColorScheme parse(String value, ColorScheme fallback) {
    if (value == null) {
      return fallback;
    }
    try {
      // Trimmed and upper-cased with ROOT, so " galaxy " yields GALAXY whatever the default locale
      // is.
      return valueOf(value.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException ignored) {
      return fallback;
    }
  }

  /**
   * Squared distance over the three low 8-bit channels; the top byte is ignored. For 0x65FF75
   * against 0x62D9FF it is 3² + 38² + 138² = 20497.
   */
  private static long colorDistance(int first, int second) {
    long red = ((first >>> 16) & 0xFF) - ((second >>> 16) & 0xFF);
    long green = ((first >>> 8) & 0xFF) - ((second >>> 8) & 0xFF);
    long blue = (first & 0xFF) - (second & 0xFF);
    return red * red + green * green + blue * blue;
  }
}
