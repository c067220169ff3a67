package melnono.util;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Colours are plain 0xRRGGBB ints; the top byte is ignored on the way in and left zero on the way
 * out.
 */
@Environment(EnvType.CLIENT)
public final class ColorUtil {
    /**
     * What parseHexColor(String) gives for text it cannot read.
     */
    private static final int DEFAULT_FALLBACK = 0xFFFFFF;

    private ColorUtil() {
    }

    public static int parseHexColor(String text) {
        return parseHexColor(text, DEFAULT_FALLBACK);
    }

    /**
     * Reads "#RRGGBB" after trimming. Anything else, including null, a missing '#', a wrong length
     * or a non-hex digit, gives the fallback.
     */
    public static int parseHexColor(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        String value = text.trim();
        if (value.length() != 7 || value.charAt(0) != '#') {
            return fallback;
        }
        int color = 0;
        for (int i = 1; i < value.length(); i++) {
            // Character.digit rejects signs, which Integer.parseInt would accept.
            int digit = Character.digit(value.charAt(i), 16);
            if (digit < 0) {
                return fallback;
            }
            color = color << 4 | digit;
        }
        return color;
    }

    public static String toHexRgb(int color) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    public static int rgb(int red, int green, int blue) {
        return (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    public static int red(int color) {
        return color >>> 16 & 0xFF;
    }

    public static int green(int color) {
        return color >>> 8 & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    /**
     * Opacity 0..1 to 0..255, rounded to nearest; values outside the range, and NaN, clamp first.
     * Nothing is lifted to 1, so an opacity too faint to show stays 0 and callers can skip it.
     */
    public static int alphaByte(float opacity) {
        float clamped = opacity > 0.0F ? Math.min(1.0F, opacity) : 0.0F;
        return Math.round(clamped * 255.0F);
    }

    /**
     * Blends each channel on its own; t = 0 gives from and t = 1 gives to.
     */
    public static int lerpRgb(int from, int to, float t) {
        return rgb(
                Math.round(red(from) + (red(to) - red(from)) * t),
                Math.round(green(from) + (green(to) - green(from)) * t),
                Math.round(blue(from) + (blue(to) - blue(from)) * t));
    }
}
