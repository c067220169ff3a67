/*
 * Builds flat ring geometry in the horizontal XZ plane at height y and streams it into a
 * caller-supplied VertexSink as quads of four vertices. render clamps its inputs and always lays
 * down a faint glow band just outside the ring. It then dispatches on CircleMode to a style method
 * that stacks primitives: angular-gradient rings, rotating dashed rings, radial ticks and rainbow
 * variants. Every primitive reads the shared sine and cosine table, so segment indices are mapped
 * onto table indices instead of calling trig per vertex. Stacked layers are lifted by small y
 * offsets so coplanar layers stay apart in depth.
 */
package melnono.render;

import melnono.util.ColorUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 跳跃圆环的现代主题几何体构建器。 */
@Environment(EnvType.CLIENT)
public final class MelnoNoModernGeometry {
    /**
     * Resolution of the lookup table; render clamps segment counts to at most this, so each
     * segment spans at least one table step.
     */
    private static final int TABLE_SEGMENTS = 128;
    private static final float FULL_TURN = (float) Math.PI * 2.0F;

    /**
     * Holds TABLE_SEGMENTS + 1 entries so the angle 2π has its own index; the last segment's end
     * reaches it, e.g. with 24 segments, segment 23 ends at 24 * 128 / 24 = 128.
     */
    private static final float[] SIN = new float[TABLE_SEGMENTS + 1];
    private static final float[] COS = new float[TABLE_SEGMENTS + 1];

    static {
        for (int index = 0; index <= TABLE_SEGMENTS; index++) {
            double angle = Math.PI * 2.0D * index / TABLE_SEGMENTS;
            SIN[index] = (float) Math.sin(angle);
            COS[index] = (float) Math.cos(angle);
        }
    }

    private MelnoNoModernGeometry() {
    }

    public static void render(
            CircleMode mode,
            float centerX,
            float centerY,
            float centerZ,
            float radius,
            float thickness,
            int primaryRgb,
            int secondaryRgb,
            int alpha,
            float progress,
            float age,
            float rgbSpeed,
            int requestedSegments,
            VertexSink sink
    ) {
        // Nothing is emitted for a missing sink, a zero or negative radius, or zero or negative
        // alpha.
        if (sink == null || radius <= 0.0F || alpha <= 0) {
            return;
        }

        CircleMode activeMode = mode == null ? CircleMode.CLASSIC : mode;
        // Clamps to 24..128, so a request of 500 becomes 128 and 0 becomes 24. Integer division
        // later maps segments onto uneven table steps when 128 is not a multiple, e.g. 48 segments
        // step by 2 or 3 entries.
        int segments = Math.max(24, Math.min(TABLE_SEGMENTS, requestedSegments));
        // A floor of 0.012 keeps a zero or negative thickness from collapsing the rings.
        float activeThickness = Math.max(0.012F, thickness);

        // Glow band shared by every mode, running from the ring radius out by 1.8 thicknesses. The
        // inner edge uses the primary colour at 12% of alpha, and the outer edge uses the
        // secondary colour at zero alpha.
        renderRadialBand(
                sink,
                centerX,
                centerY,
                centerZ,
                radius + activeThickness * 1.8F,
                radius,
                secondaryRgb,
                0,
                primaryRgb,
                (int) (alpha * 0.12F),
                segments
        );

        switch (activeMode) {
            case CLASSIC -> renderClassic(sink, centerX, centerY, centerZ, radius, activeThickness, primaryRgb, secondaryRgb, alpha, age, segments);
            case DOUBLE -> renderDouble(sink, centerX, centerY, centerZ, radius, activeThickness, primaryRgb, secondaryRgb, alpha, age, segments);
            case SHOCKWAVE -> renderShockwave(sink, centerX, centerY, centerZ, radius, activeThickness, primaryRgb, secondaryRgb, alpha, progress, age, segments);
            case GRADIENT -> renderGradient(sink, centerX, centerY, centerZ, radius, activeThickness, primaryRgb, secondaryRgb, alpha, age, segments);
            // RGB mode ignores both colours and uses age scaled by rgbSpeed as its time base.
            case RGB -> renderRgb(sink, centerX, centerY, centerZ, radius, activeThickness, alpha, age * rgbSpeed, segments);
        }
    }

    // ===== 经典圆环 =====

    private static void renderClassic(VertexSink sink, float x, float y, float z, float radius, float thickness, int primaryRgb, int secondaryRgb, int alpha, float age, int segments) {
        // Lays a solid gradient ring at the edge and a dashed ring at 84% radius with 2 of every 4
        // segments lit, turning against age. It adds a tick on every 8th segment, crossing the
        // edge from 94% to 104.5% of radius.
        renderAngularRing(sink, x, y, z, radius, thickness * 0.72F, primaryRgb, secondaryRgb, alpha, segments, false);
        renderSegmentedRing(sink, x, y + 0.0008F, z, radius * 0.84F, thickness * 0.32F, secondaryRgb, primaryRgb, (int) (alpha * 0.58F), age * -0.045F, segments, 4, 2);
        renderTicks(sink, x, y + 0.0012F, z, radius * 0.94F, radius * 1.045F, thickness * 0.13F, primaryRgb, secondaryRgb, (int) (alpha * 0.48F), age * 0.018F, segments, 8);
    }

    // ===== 双环圆环 =====

    private static void renderDouble(VertexSink sink, float x, float y, float z, float radius, float thickness, int primaryRgb, int secondaryRgb, int alpha, float age, int segments) {
        renderAngularRing(sink, x, y, z, radius, thickness * 0.66F, primaryRgb, secondaryRgb, alpha, segments, false);
        // The inner ring swaps the two colours and mirrors the gradient, so its colours run
        // opposite to the outer ring.
        renderAngularRing(sink, x, y + 0.0008F, z, radius * 0.7F, thickness * 0.52F, secondaryRgb, primaryRgb, (int) (alpha * 0.78F), segments, true);
        renderSegmentedRing(sink, x, y + 0.0012F, z, radius * 0.85F, thickness * 0.2F, primaryRgb, secondaryRgb, (int) (alpha * 0.42F), age * 0.055F, segments, 3, 1);
        renderTicks(sink, x, y + 0.0015F, z, radius * 0.72F, radius * 0.98F, thickness * 0.12F, secondaryRgb, primaryRgb, (int) (alpha * 0.46F), -age * 0.014F, segments, 8);
    }

    // ===== 冲击波圆环 =====

    private static void renderShockwave(VertexSink sink, float x, float y, float z, float radius, float thickness, int primaryRgb, int secondaryRgb, int alpha, float progress, float age, int segments) {
        // The hollow grows with progress: 38% of radius at progress 0 and 76% at progress 1, so
        // the filled band thins as the effect advances.
        float hollowRadius = radius * (0.38F + progress * 0.38F);
        // Unlike the shared glow, this fill is strongest at the outer rim (34% of alpha) and fades
        // to zero toward the hollow.
        renderRadialBand(sink, x, y, z, radius, hollowRadius, primaryRgb, (int) (alpha * 0.34F), secondaryRgb, 0, segments);
        renderAngularRing(sink, x, y + 0.001F, z, radius, thickness * 0.54F, secondaryRgb, primaryRgb, alpha, segments, false);
        // The dashed ring's radius also tracks progress, from 63% to 77% of radius, with 3 of
        // every 5 segments lit.
        renderSegmentedRing(sink, x, y + 0.0016F, z, radius * (0.63F + progress * 0.14F), thickness * 0.34F, primaryRgb, secondaryRgb, (int) (alpha * 0.58F), age * -0.038F, segments, 5, 3);
    }

    // ===== 渐变圆环 =====

    private static void renderGradient(VertexSink sink, float x, float y, float z, float radius, float thickness, int primaryRgb, int secondaryRgb, int alpha, float age, int segments) {
        renderAngularRing(sink, x, y, z, radius, thickness * 1.12F, primaryRgb, secondaryRgb, alpha, segments, false);
        // The inner ring sits 1.35 thicknesses inside the edge but never nearer the centre than
        // half a thickness, e.g. radius 0.5 and thickness 0.4 give 0.2 instead of -0.04.
        renderAngularRing(sink, x, y + 0.0009F, z, Math.max(thickness * 0.5F, radius - thickness * 1.35F), thickness * 0.34F, secondaryRgb, primaryRgb, (int) (alpha * 0.66F), segments, true);
        renderSegmentedRing(sink, x, y + 0.0015F, z, radius + thickness * 0.55F, thickness * 0.22F, secondaryRgb, primaryRgb, (int) (alpha * 0.52F), age * 0.052F, segments, 5, 2);
        renderTicks(sink, x, y + 0.0018F, z, radius * 0.82F, radius * 0.92F, thickness * 0.11F, primaryRgb, secondaryRgb, (int) (alpha * 0.35F), -age * 0.022F, segments, 8);
    }

    // ===== 彩虹圆环 =====

    private static void renderRgb(VertexSink sink, float x, float y, float z, float radius, float thickness, int alpha, float age, int segments) {
        // Two rainbow rings scroll their hues in opposite directions at different rates, and the
        // ticks rotate separately.
        renderRainbowRing(sink, x, y, z, radius, thickness * 0.68F, alpha, age * 0.055F, segments);
        renderRainbowRing(sink, x, y + 0.001F, z, radius * 0.76F, thickness * 0.32F, (int) (alpha * 0.62F), -age * 0.074F, segments);
        renderRainbowTicks(sink, x, y + 0.0015F, z, radius * 0.91F, radius * 1.045F, thickness * 0.13F, (int) (alpha * 0.58F), age * 0.032F, segments, 8);
    }

    // ===== 粒子锚点环 =====

    private static void renderParticleAnchor(VertexSink sink, float x, float y, float z, float radius, float thickness, int primaryRgb, int secondaryRgb, int alpha, float age, int segments) {
        // Stacks a thinner solid ring, dashes at 77% radius, and wider ticks on every 4th segment
        // reaching past the edge to 107% of radius.
        renderAngularRing(sink, x, y, z, radius, thickness * 0.48F, primaryRgb, secondaryRgb, (int) (alpha * 0.82F), segments, false);
        renderSegmentedRing(sink, x, y + 0.0009F, z, radius * 0.77F, thickness * 0.3F, secondaryRgb, primaryRgb, (int) (alpha * 0.62F), age * -0.052F, segments, 4, 2);
        renderTicks(sink, x, y + 0.0015F, z, radius * 0.91F, radius * 1.07F, thickness * 0.16F, primaryRgb, secondaryRgb, (int) (alpha * 0.62F), age * 0.026F, segments, 4);
    }

    // ===== 几何体基元 =====

    private static void renderAngularRing(VertexSink sink, float x, float y, float z, float outer, float thickness, int primaryRgb, int secondaryRgb, int alpha, int segments, boolean reverse) {
        // The inner edge stops at the centre, so a thickness larger than the radius gives a filled
        // disc instead of crossing over.
        float inner = Math.max(0.0F, outer - thickness);
        for (int index = 0; index < segments; index++) {
            int tableA = index * TABLE_SEGMENTS / segments;
            int tableB = (index + 1) * TABLE_SEGMENTS / segments;
            // With reverse, segment i takes the colour of segments - i, mirroring the gradient;
            // angularColor folds segments back to 0, so the seam matches.
            int colorA = angularColor(primaryRgb, secondaryRgb, reverse ? segments - index : index, segments);
            int colorB = angularColor(primaryRgb, secondaryRgb, reverse ? segments - index - 1 : index + 1, segments);
            annulusQuad(sink, x, y, z, outer, inner, SIN[tableA], COS[tableA], SIN[tableB], COS[tableB], colorA, colorB, alpha);
        }
    }

    /**
     * Draws only visible of every stride segments, e.g. stride 4 and visible 2 light the segments
     * where (index - offset) mod 4 is 0 or 1.
     */
    private static void renderSegmentedRing(VertexSink sink, float x, float y, float z, float outer, float thickness, int primaryRgb, int secondaryRgb, int alpha, float angle, int segments, int stride, int visible) {
        float inner = Math.max(0.0F, outer - thickness);
        // Shifts which segments are visible by whole segments as the angle grows, in the angle's
        // direction, and rotates by the rest of the angle, so the dashes turn with the angle
        // either way. For example, angle π with 64 segments gives an offset of 32.
        int offset = (int) Math.floor(angle * segments / FULL_TURN);
        // The remainder is under one segment's span, e.g. angle 0.1 with 64 segments gives offset
        // 1 and a remainder of about 0.0018 radians.
        float sine = FastTrig.sin(angle - offset * FULL_TURN / segments);
        float cosine = FastTrig.cos(angle - offset * FULL_TURN / segments);
        for (int index = 0; index < segments; index++) {
            if (Math.floorMod(index - offset, stride) >= visible) {
                continue;
            }
            int tableA = index * TABLE_SEGMENTS / segments;
            int tableB = (index + 1) * TABLE_SEGMENTS / segments;
            // Angle-addition formulas rotate each table point by the remainder without any further
            // table lookups.
            float sinA = SIN[tableA] * cosine + COS[tableA] * sine;
            float cosA = COS[tableA] * cosine - SIN[tableA] * sine;
            float sinB = SIN[tableB] * cosine + COS[tableB] * sine;
            float cosB = COS[tableB] * cosine - SIN[tableB] * sine;
            // Colours follow the segment index, not the rotation, so the gradient stays still
            // while the dashes move.
            int colorA = angularColor(primaryRgb, secondaryRgb, index, segments);
            int colorB = angularColor(primaryRgb, secondaryRgb, index + 1, segments);
            annulusQuad(sink, x, y, z, outer, inner, sinA, cosA, sinB, cosB, colorA, colorB, alpha);
        }
    }

    /**
     * Places a radial bar, 2 * halfWidth wide, on every stride-th segment from innerRadius to
     * outerRadius, with the whole set rotated by angle.
     */
    private static void renderTicks(VertexSink sink, float x, float y, float z, float innerRadius, float outerRadius, float halfWidth, int primaryRgb, int secondaryRgb, int alpha, float angle, int segments, int stride) {
        float sine = FastTrig.sin(angle);
        float cosine = FastTrig.cos(angle);
        // Tick spacing depends on the segment count, e.g. 30 segments with stride 8 give ticks at
        // 0, 8, 16 and 24, leaving a wider final gap.
        for (int index = 0; index < segments; index += stride) {
            int table = index * TABLE_SEGMENTS / segments;
            float sin = SIN[table] * cosine + COS[table] * sine;
            float cos = COS[table] * cosine - SIN[table] * sine;
            // (px, pz) is the unit tangent perpendicular to the radial direction (cos, sin); each
            // side of the bar is pushed halfWidth along it.
            float px = -sin;
            float pz = cos;
            float innerX = x + cos * innerRadius;
            float innerZ = z + sin * innerRadius;
            float outerX = x + cos * outerRadius;
            float outerZ = z + sin * outerRadius;
            int color = angularColor(primaryRgb, secondaryRgb, index, segments);
            quad(sink,
                    innerX - px * halfWidth, y, innerZ - pz * halfWidth,
                    outerX - px * halfWidth, y, outerZ - pz * halfWidth,
                    outerX + px * halfWidth, y, outerZ + pz * halfWidth,
                    innerX + px * halfWidth, y, innerZ + pz * halfWidth,
                    color,
                    color,
                    alpha
            );
        }
    }

    /**
     * Each quad's outer vertices carry outerRgb and outerAlpha and its inner vertices carry
     * innerRgb and innerAlpha, so colour and alpha differ across the band's width rather than
     * around it.
     */
    private static void renderRadialBand(VertexSink sink, float x, float y, float z, float outer, float inner, int outerRgb, int outerAlpha, int innerRgb, int innerAlpha, int segments) {
        for (int index = 0; index < segments; index++) {
            int tableA = index * TABLE_SEGMENTS / segments;
            int tableB = (index + 1) * TABLE_SEGMENTS / segments;
            float sinA = SIN[tableA];
            float cosA = COS[tableA];
            float sinB = SIN[tableB];
            float cosB = COS[tableB];
            coloredQuad(
                    sink,
                    x + cosA * outer, y, z + sinA * outer, outerRgb, outerAlpha,
                    x + cosA * inner, y, z + sinA * inner, innerRgb, innerAlpha,
                    x + cosB * inner, y, z + sinB * inner, innerRgb, innerAlpha,
                    x + cosB * outer, y, z + sinB * outer, outerRgb, outerAlpha
            );
        }
    }

    private static void renderRainbowRing(VertexSink sink, float x, float y, float z, float outer, float thickness, int alpha, float offset, int segments) {
        float inner = Math.max(0.0F, outer - thickness);
        // The cast truncates toward zero, so hues scroll in whole segments, e.g. offset 0.25 with
        // 64 segments gives phase 16 and segment 0 shows hue 0.25.
        int phase = (int) (offset * segments);
        for (int index = 0; index < segments; index++) {
            int tableA = index * TABLE_SEGMENTS / segments;
            int tableB = (index + 1) * TABLE_SEGMENTS / segments;
            // floorMod keeps negative phases valid, so counter-rotating rings still map onto hues
            // in [0, 1).
            int colorA = hsvToRgb((float) Math.floorMod(index + phase, segments) / segments);
            int colorB = hsvToRgb((float) Math.floorMod(index + 1 + phase, segments) / segments);
            annulusQuad(sink, x, y, z, outer, inner, SIN[tableA], COS[tableA], SIN[tableB], COS[tableB], colorA, colorB, alpha);
        }
    }

    /**
     * The geometry is rotated by offset, but each tick's hue stays fixed at index / segments.
     */
    private static void renderRainbowTicks(VertexSink sink, float x, float y, float z, float innerRadius, float outerRadius, float halfWidth, int alpha, float offset, int segments, int stride) {
        float sine = FastTrig.sin(offset);
        float cosine = FastTrig.cos(offset);
        for (int index = 0; index < segments; index += stride) {
            int table = index * TABLE_SEGMENTS / segments;
            float sin = SIN[table] * cosine + COS[table] * sine;
            float cos = COS[table] * cosine - SIN[table] * sine;
            float px = -sin;
            float pz = cos;
            float innerX = x + cos * innerRadius;
            float innerZ = z + sin * innerRadius;
            float outerX = x + cos * outerRadius;
            float outerZ = z + sin * outerRadius;
            int color = hsvToRgb((float) index / segments);
            quad(sink,
                    innerX - px * halfWidth, y, innerZ - pz * halfWidth,
                    outerX - px * halfWidth, y, outerZ - pz * halfWidth,
                    outerX + px * halfWidth, y, outerZ + pz * halfWidth,
                    innerX + px * halfWidth, y, innerZ + pz * halfWidth,
                    color,
                    color,
                    alpha
            );
        }
    }

    /**
     * Emits outer A, inner A, inner B, outer B; the A edge takes colorA and the B edge takes
     * colorB.
     */
    private static void annulusQuad(VertexSink sink, float x, float y, float z, float outer, float inner, float sinA, float cosA, float sinB, float cosB, int colorA, int colorB, int alpha) {
        coloredQuad(
                sink,
                x + cosA * outer, y, z + sinA * outer, colorA, alpha,
                x + cosA * inner, y, z + sinA * inner, colorA, alpha,
                x + cosB * inner, y, z + sinB * inner, colorB, alpha,
                x + cosB * outer, y, z + sinB * outer, colorB, alpha
        );
    }

    // ===== 颜色工具 =====

    private static int angularColor(int primaryRgb, int secondaryRgb, int segment, int segments) {
        // Blends primary to secondary and back with a raised cosine. Ratio 0 gives mix 0 (pure
        // primary), ratio 0.5 gives mix 255 (pure secondary), and ratio 0.25 gives about 128.
        // floorMod wraps an index equal to segments, or a negative one, onto the circle.
        float ratio = (float) Math.floorMod(segment, segments) / segments;
        float wave = 0.5F - 0.5F * FastTrig.cos(ratio * FULL_TURN);
        int mix = Math.round(wave * 255.0F);
        return ColorUtil.rgb(
                mix(ColorUtil.red(primaryRgb), ColorUtil.red(secondaryRgb), mix),
                mix(ColorUtil.green(primaryRgb), ColorUtil.green(secondaryRgb), mix),
                mix(ColorUtil.blue(primaryRgb), ColorUtil.blue(secondaryRgb), mix)
        );
    }

    private static int hsvToRgb(float hue) {
        // Wraps hue into [0, 1) and scales it to six sectors. Channels never fall below 0.16, so
        // colours are softened. E.g. hue 0.25 gives sector 1 and fraction 0.5, with red 0.58,
        // green 1 and blue 0.16, which becomes (148, 255, 41). The default branch takes sector 5
        // and any other value.
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h;
        float fraction = h - sector;
        float low = 0.16F;
        float fall = 1.0F - 0.84F * fraction;
        float rise = 0.16F + 0.84F * fraction;
        float red;
        float green;
        float blue;
        switch (sector) {
            case 0 -> {
                red = 1.0F;
                green = rise;
                blue = low;
            }
            case 1 -> {
                red = fall;
                green = 1.0F;
                blue = low;
            }
            case 2 -> {
                red = low;
                green = 1.0F;
                blue = rise;
            }
            case 3 -> {
                red = low;
                green = fall;
                blue = 1.0F;
            }
            case 4 -> {
                red = rise;
                green = low;
                blue = 1.0F;
            }
            default -> {
                red = 1.0F;
                green = low;
                blue = fall;
            }
        }
        return ColorUtil.rgb(Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
    }

    /**
     * Integer blend with amount in 0..255, where 255 gives exactly to; the division truncates
     * toward zero, e.g. 0 to 255 at 128 gives 128.
     */
    private static int mix(int from, int to, int amount) {
        return from + (to - from) * amount / 255;
    }

    // ===== 顶点卷绕 =====

    private static void coloredQuad(VertexSink sink, float x1, float y1, float z1, int color1, int alpha1, float x2, float y2, float z2, int color2, int alpha2, float x3, float y3, float z3, int color3, int alpha3, float x4, float y4, float z4, int color4, int alpha4) {
        // Emits exactly four vertices in argument order, so the point order the callers pass
        // decides the winding.
        sink.vertex(x1, y1, z1, ColorUtil.red(color1), ColorUtil.green(color1), ColorUtil.blue(color1), alpha1);
        sink.vertex(x2, y2, z2, ColorUtil.red(color2), ColorUtil.green(color2), ColorUtil.blue(color2), alpha2);
        sink.vertex(x3, y3, z3, ColorUtil.red(color3), ColorUtil.green(color3), ColorUtil.blue(color3), alpha3);
        sink.vertex(x4, y4, z4, ColorUtil.red(color4), ColorUtil.green(color4), ColorUtil.blue(color4), alpha4);
    }

    /**
     * The first two vertices share color12 and the last two share color34.
     */
    private static void quad(VertexSink sink, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int color12, int color34, int alpha) {
        coloredQuad(
                sink,
                x1, y1, z1, color12, alpha,
                x2, y2, z2, color12, alpha,
                x3, y3, z3, color34, alpha,
                x4, y4, z4, color34, alpha
        );
    }

    /**
     * Receives one vertex per call with separate colour channels and alpha; every four consecutive
     * calls belong to one quad.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface VertexSink {
        void vertex(float x, float y, float z, int red, int green, int blue, int alpha);
    }
}
