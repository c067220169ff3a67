/*
 * Defines eight jump-ring theme presets, each pairing a primary and secondary RGB colour with a
 * SparkType and five spark tuning values. The constructor precomputes a 64-entry colour table that
 * sparkColor reads by bucket. Static helpers pick a preset by nearest colours or by name, and next
 * cycles through the presets in declaration order.
 */
package melnono.render;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 跳跃圆环的主题预设。 */
@Environment(EnvType.CLIENT)
public enum MelnoNoStyle {
    ICE(0x79E5FF, 0xF2FEFF, SparkType.CRYSTAL, 122, 0.85F, 1.10F, 0.75F, 0.55F),
    FIRE(0xFF451C, 0xFFD45C, SparkType.EMBER, 176, 0.65F, 1.45F, 0.45F, 0.75F),
    NATURE(0x43D85C, 0xB7FF73, SparkType.LEAF, 84, 0.80F, 0.65F, 0.40F, 1.35F),
    SOUL(0x13D8CD, 0xB2FFF7, SparkType.WISP, 148, 0.45F, 1.10F, 0.25F, 1.50F),
    ENCHANT(0x8F48FF, 0xFF72E3, SparkType.RUNE, 102, 0.25F, 0.55F, 0.15F, 1.70F),
    WITHER(0x2A2232, 0xB7A4C2, SparkType.ASH, 132, 1.10F, 0.55F, 1.75F, 0.45F),
    LIGHTNING(0x2E82FF, 0xF8FDFF, SparkType.BOLT, 172, 1.25F, 1.20F, 0.25F, 0.90F),
    GALAXY(0x5747FF, 0xFF62D8, SparkType.STAR, 146, 0.38F, 0.72F, 0.18F, 1.85F);

    /**
     * sparkColor masks its bucket with 63, which only covers the whole table while this stays 64.
     */
    private static final int SPARK_COLOR_SEGMENTS = 64;

    private final int primaryRgb;
    private final int secondaryRgb;
    private final SparkType sparkType;
    private final int sparkChanceThreshold;
    private final float sparkOutwardScale;
    private final float sparkUpwardScale;
    private final float sparkGravityScale;
    private final float sparkSideScale;
    private final int[] sparkColors;

    MelnoNoStyle(int primaryRgb, int secondaryRgb, SparkType sparkType, int sparkChanceThreshold, float sparkOutwardScale, float sparkUpwardScale, float sparkGravityScale, float sparkSideScale) {
        this.primaryRgb = primaryRgb;
        this.secondaryRgb = secondaryRgb;
        this.sparkType = sparkType;
        this.sparkChanceThreshold = sparkChanceThreshold;
        this.sparkOutwardScale = sparkOutwardScale;
        this.sparkUpwardScale = sparkUpwardScale;
        this.sparkGravityScale = sparkGravityScale;
        this.sparkSideScale = sparkSideScale;
        this.sparkColors = new int[SPARK_COLOR_SEGMENTS];

        int primaryRed = primaryRgb >>> 16 & 255;
        int primaryGreen = primaryRgb >>> 8 & 255;
        int primaryBlue = primaryRgb & 255;
        int secondaryRed = secondaryRgb >>> 16 & 255;
        int secondaryGreen = secondaryRgb >>> 8 & 255;
        int secondaryBlue = secondaryRgb & 255;

        for (int index = 0; index < sparkColors.length; index++) {
            // amount rises from 0 to 255 over the first half and then falls back. Index 32 gives
            // 255, index 48 gives 382 and so 128, and index 63 gives 502 and so 8. The table
            // therefore runs primary to secondary and nearly back, wrapping smoothly.
            int amount = index * 510 / SPARK_COLOR_SEGMENTS;
            if (amount > 255) {
                amount = 510 - amount;
            }
            // 预先用整数插值计算主色到副色再回到主色的颜色表。
            int red = primaryRed + (secondaryRed - primaryRed) * amount / 255;
            int green = primaryGreen + (secondaryGreen - primaryGreen) * amount / 255;
            int blue = primaryBlue + (secondaryBlue - primaryBlue) * amount / 255;
            // Packed as 0xRRGGBB with no alpha byte.
            sparkColors[index] = (red << 16) | (green << 8) | blue;
        }
    }

    public int primaryRgb() {
        return primaryRgb;
    }

    public int secondaryRgb() {
        return secondaryRgb;
    }

    public SparkType sparkType() {
        return sparkType;
    }

    public int sparkChanceThreshold() {
        return sparkChanceThreshold;
    }

    public float sparkOutwardScale() {
        return sparkOutwardScale;
    }

    public float sparkUpwardScale() {
        return sparkUpwardScale;
    }

    public float sparkGravityScale() {
        return sparkGravityScale;
    }

    public float sparkSideScale() {
        return sparkSideScale;
    }

    public int sparkColor(int angleBucket) {
        // Accepts any int: the mask wraps negatives and large values, e.g. -1 maps to 63 and 64
        // maps to 0.
        return sparkColors[angleBucket & 63];
    }

    public MelnoNoStyle next() {
        MelnoNoStyle[] values = values();
        // Wraps around, so the last preset is followed by the first.
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Scores each preset by the sum of squared RGB distances for both colours. Because the
     * comparison is strict, ties keep the earlier preset, and an exact colour match scores 0.
     */
    public static MelnoNoStyle nearestColorScheme(int primaryRgb, int secondaryRgb) {
        MelnoNoStyle best = ICE;
        long bestDistance = Long.MAX_VALUE;

        for (MelnoNoStyle style : values()) {
            long distance = colorDistance(primaryRgb, style.primaryRgb) + colorDistance(secondaryRgb, style.secondaryRgb);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = style;
            }
        }

        return best;
    }

    private static long colorDistance(int first, int second) {
        // Only the low 24 bits are compared, so any alpha byte in the inputs is ignored.
        long red = (first >>> 16 & 255) - (second >>> 16 & 255);
        long green = (first >>> 8 & 255) - (second >>> 8 & 255);
        long blue = (first & 255) - (second & 255);
        return red * red + green * green + blue * blue;
    }

    public static MelnoNoStyle parse(String value, MelnoNoStyle fallback) {
        if (value == null) {
            return fallback;
        }

        try {
            // Trims and uppercases with the root locale, so " fire " matches FIRE; unknown names
            // return fallback, and fallback itself may be null.
            return MelnoNoStyle.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    @Environment(EnvType.CLIENT)
    public enum SparkType {
        CRYSTAL,
        EMBER,
        LEAF,
        WISP,
        RUNE,
        ASH,
        BOLT,
        STAR
    }
}
