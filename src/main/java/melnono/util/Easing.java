/*
 * Easing curves that map a progress value in 0..1 to eased progress, with cycling through the
 * constants and lenient parsing from text.
 */
package melnono.util;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Easing {
    LINEAR,
    QUAD_OUT,
    CUBIC_OUT,
    EXPO_OUT;

    public Easing next() {
        Easing[] values = values();
        // Past the last constant it wraps around, so EXPO_OUT.next() gives LINEAR.
        int nextIndex = ordinal() + 1;
        if (nextIndex >= values.length) {
            nextIndex = 0;
        }
        return values[nextIndex];
    }

    public static Easing parse(String value, Easing fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Input is trimmed and upper-cased, so " quad_out " gives QUAD_OUT; an unknown name
            // gives the fallback.
            return Easing.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    public float apply(float value) {
        // Clamping pins both endpoints exactly; the EXPO_OUT formula alone would give about 0.999
        // at 1.
        if (value <= 0.0F) {
            return 0.0F;
        }
        if (value >= 1.0F) {
            return 1.0F;
        }
        return switch (this) {
            case LINEAR -> value;
            case QUAD_OUT -> {
                // Example: 0.5 gives 1 - 0.25 = 0.75.
                float inverse = 1.0F - value;
                yield 1.0F - inverse * inverse;
            }
            case CUBIC_OUT -> {
                float inverse = 1.0F - value;
                // Example: 0.5 gives 1 - 0.125 = 0.875.
                yield 1.0F - inverse * inverse * inverse;
            }
            case EXPO_OUT -> (float) (1.0D - Math.pow(2.0D, -10.0D * value));
        };
    }
}
