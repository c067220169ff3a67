/*
 * Draws short-lived ground effects at jump positions. spawn copies the current config into a
 * pooled effect, tick ages the pool, and render walks the live effects each frame and turns each
 * one into quads. render picks one render layer per frame and records the matching vertex layout
 * in a field. It also binds a shared vertex sink, so MelnoNoModernGeometry and
 * MelnoNoStyleGeometry write through the same vertex method as the spark code here. The sine,
 * cosine, hue and shader-compensation tables are built in the constructor, and only the ring
 * tables are rebuilt on config change.
 */
package melnono.render;

import melnono.config.MelnoNoConfig;
import melnono.event.JumpEvent;
import melnono.util.ColorUtil;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * render keeps per-frame state in instance fields (the vertex layout and the bound sink), so one
 * render call must finish before the next begins.
 */
@Environment(EnvType.CLIENT)
public final class MelnoNoRenderer {
    /**
     * Sizes the ring sine and cosine tables. config.segments() must not exceed this, because
     * buildTables writes index segments.
     */
    private static final int MAX_SEGMENTS = MelnoNoConfig.MAX_SEGMENTS;
    /**
     * Fixed slot count for the energy tables and for sparks; renderEnergySparks walks exactly this
     * many slots per effect.
     */
    private static final int ENERGY_WALL_SEGMENTS = 64;
    private static final int HEXAGON_SEGMENTS = 6;
    private static final float FULL_TURN = (float) (Math.PI * 2.0D);
    private static final float DOUBLE_INNER_RADIUS_SCALE = 0.55F;
    private static final float DOUBLE_INNER_ALPHA_SCALE = 0.72F;
    private static final float DOUBLE_INNER_THICKNESS_SCALE = 0.8F;
    /**
     * Glow widths are multiples of ring thickness and glow alphas are fractions of ring alpha;
     * renderGlow stacks a middle band and a wider, fainter outer band.
     */
    private static final float GLOW_MIDDLE_WIDTH_SCALE = 0.85F;
    private static final float GLOW_OUTER_WIDTH_SCALE = 1.35F;
    private static final float GLOW_MIDDLE_ALPHA_SCALE = 0.38F;
    private static final float GLOW_OUTER_ALPHA_SCALE = 0.16F;
    /**
     * Fraction of the lifetime before the shockwave's inner edge starts to grow, so the disc stays
     * filled at first.
     */
    private static final float SHOCKWAVE_HOLLOW_DELAY = 0.18F;
    private static final float SHOCKWAVE_HALO_WIDTH_SCALE = 2.8F;
    private static final float SHOCKWAVE_HALO_ALPHA_SCALE = 0.16F;
    private static final float SHOCKWAVE_LAYER_OFFSET = 0.0008F;
    private static final float RGB_PHASE_PER_TICK = 0.045F;
    /**
     * Spark travel in world units at full spark life, scaled per style and by spark strength.
     * Gravity is multiplied by lifeProgress squared, so it catches up with the linear rise late in
     * a spark's life.
     */
    private static final float SPARK_OUTWARD_TRAVEL = 0.18F;
    private static final float SPARK_UPWARD_TRAVEL = 0.34F;
    private static final float SPARK_GRAVITY = 0.12F;
    /**
     * A gamma below 1 lifts mid tones; the gains then brighten colour and alpha before they are
     * clamped to 255.
     */
    private static final float SHADER_COLOR_GAMMA = 0.82F;
    private static final float SHADER_COLOR_GAIN = 1.08F;
    private static final float SHADER_ALPHA_GAIN = 1.18F;
    /**
     * The table length must stay a power of two, because indices wrap with this mask instead of a
     * modulo.
     */
    private static final int RGB_TABLE_SIZE = 1024;
    private static final int RGB_TABLE_MASK = RGB_TABLE_SIZE - 1;

    /**
     * Decides how vertex() finishes each vertex; render sets it from the layer chosen for the
     * frame.
     */
    @Environment(EnvType.CLIENT)
    private enum VertexLayout {POSITION_COLOR, DECAL, ENTITY}

    private final MelnoNoConfig config;
    /**
     * render reads effects 0 through activeCount() - 1 from here.
     */
    private final CircleEffectPool pool = new CircleEffectPool();

    /**
     * Entry i holds the point at i/segments of a full turn. The one extra entry lets segment i
     * read i + 1 without wrapping.
     */
    private final float[] sinTable = new float[MAX_SEGMENTS + 1];
    private final float[] cosTable = new float[MAX_SEGMENTS + 1];
    /**
     * Six hexagon corners plus a closing copy of the first.
     */
    private final float[] hexSinTable = new float[HEXAGON_SEGMENTS + 1];
    private final float[] hexCosTable = new float[HEXAGON_SEGMENTS + 1];
    private final float[] energySinTable = new float[ENERGY_WALL_SEGMENTS + 1];
    private final float[] energyCosTable = new float[ENERGY_WALL_SEGMENTS + 1];
    /**
     * Midpoints between neighbouring energy-wall points; each spark is placed at the middle of its
     * slot's chord.
     */
    private final float[] energySinMidTable = new float[ENERGY_WALL_SEGMENTS];
    private final float[] energyCosMidTable = new float[ENERGY_WALL_SEGMENTS];
    private final int[] rgbTable = new int[RGB_TABLE_SIZE];
    /**
     * Indexed by a channel or alpha value from 0 to 255; used only under the decal layout.
     */
    private final int[] shaderColorTable = new int[256];
    private final int[] shaderAlphaTable = new int[256];
    /**
     * One sink is reused for every effect. It is rebound to the frame's consumer and matrix when
     * the first effect survives culling.
     */
    private final GeometryVertexSink geometryVertexSink = new GeometryVertexSink();

    /**
     * Any of these may be null. render falls back to the translucent layer and skips the frame
     * only if that one is null too.
     */
    private final class_1921 additiveRenderLayer;
    private final class_1921 translucentRenderLayer;
    private final class_1921 decalRenderLayer;
    /**
     * Segment count the ring tables were last built for. It starts at 0, so any positive count
     * triggers the first build.
     */
    private int tableSegments;
    /**
     * Written near the start of each render and read by vertex(); geometry drawn through the sink
     * depends on render having set it first.
     */
    private VertexLayout vertexLayout = VertexLayout.ENTITY;

    public MelnoNoRenderer(MelnoNoConfig config) {
        this.config = config;
        this.additiveRenderLayer = RenderLayerResolver.resolveAdditive();
        this.translucentRenderLayer = RenderLayerResolver.resolveTranslucent();
        this.decalRenderLayer = RenderLayerResolver.resolveDecal();
        buildTables(config.segments());
        buildHexagonTable();
        buildEnergyWallTable();
        buildRgbTable();
        buildShaderCompensationTables();
    }

    /**
     * When the live count has already reached maxEffects, the event is dropped; an older effect is
     * not replaced.
     */
    public void spawn(JumpEvent event) {
        if (pool.activeCount() >= config.maxEffects()) {
            return;
        }

        // Colours go to the pool as separate channels, so the per-frame code never unpacks them.
        int primary = config.colorRgb();
        int secondary = config.gradientColorRgb();
        pool.spawn(
            event.x(), event.y(), event.z(),
            config.mode(), config.style(), config.particlesEnabled(),
            config.gradientType(),
            config.easing(),
            (float) config.radius(),
            config.lifetimeTicks(),
            (float) config.thickness(),
            (float) config.opacity(),
            ColorUtil.red(primary), ColorUtil.green(primary), ColorUtil.blue(primary),
            ColorUtil.red(secondary), ColorUtil.green(secondary), ColorUtil.blue(secondary),
            (float) config.rgbSpeed()
        );
    }

    /**
     * Ages advance once per tick; render adds tickDelta on top to interpolate between ticks.
     */
    public void tick() {
        if (pool.activeCount() > 0) {
            pool.tick();
        }
    }

    public void clear() {
        pool.clear();
    }

    /**
     * Only the ring tables depend on config. buildTables returns at once if the segment count is
     * unchanged.
     */
    public void onConfigChanged() {
        buildTables(config.segments());
    }

    /**
     * False while disabled even if effects are still live: they keep ticking but are not drawn.
     */
    public boolean hasActiveEffects() {
        return config.enabled() && pool.activeCount() > 0;
    }

    /**
     * Takes a matrix stack, extracts a Matrix4f from it through the two chained calls, and hands
     * off to the Matrix4f overload.
     */
    public void render(class_4587 matrices, class_4597 consumers, class_243 camera, float tickDelta) {
        if (!hasActiveEffects() || matrices == null) {
            return;
        }

        render(matrices.method_23760().method_23761(), consumers, camera, tickDelta);
    }

    /**
     * Forge's frame pass has no buffer source of its own, so this draws into the game's shared one
     * and ends that batch for the quads to reach the frame.
     */
    public void render(Matrix4f matrix, Vec3 camera, float tickDelta) {
        MultiBufferSource.BufferSource consumers = Minecraft.getInstance().renderBuffers().bufferSource();
        render(matrix, consumers, camera, tickDelta);
        // Ending the batch here flushes these quads, together with anything else already queued in
        // the shared source.
        consumers.endBatch();
    }

    /**
     * Main pass. It chooses a layer, then for each live effect in range it derives fade, radius
     * and thickness from the effect's age and draws the mode geometry and the style effect.
     */
    public void render(Matrix4f matrix, class_4597 consumers, class_243 camera, float tickDelta) {
        int count = pool.activeCount();
        boolean shaderMode = ShaderEnvironment.isShaderPackInUse();
        // Nothing is drawn during a shader pack's shadow pass.
        if (!config.enabled() || count <= 0 || matrix == null || consumers == null || camera == null || ShaderEnvironment.isRenderingShadowPass()) {
            return;
        }

        // Under a shader pack the decal layer is preferred, otherwise the additive one; either
        // falls back to the translucent layer when it was not resolved.
        class_1921 layer = shaderMode
            ? (decalRenderLayer != null ? decalRenderLayer : translucentRenderLayer)
            : (additiveRenderLayer != null ? additiveRenderLayer : translucentRenderLayer);
        if (layer == null) {
            return;
        }

        // Compared by identity. The additive layer writes only position and colour, decal adds
        // shader compensation, and anything else, including the translucent fallback, gets the
        // entity layout.
        vertexLayout = layer == additiveRenderLayer
            ? VertexLayout.POSITION_COLOR
            : layer == decalRenderLayer ? VertexLayout.DECAL : VertexLayout.ENTITY;
        // Requested lazily below, so no buffer is fetched on frames where every effect is culled
        // or fully faded.
        class_4588 consumer = null;
        int segments = config.segments();
        // Squared distances avoid a square root per effect; a render distance of 64 gives a limit
        // of 4096.
        double renderDist = config.renderDistance();
        double renderDistSq = renderDist * renderDist;

        for (int i = 0; i < count; i++) {
            CircleEffect e = pool.activeEffectAt(i);

            // The offsets are taken in double before the float casts, so vertex precision holds up
            // at large world coordinates.
            double rx = e.x - camera.field_1352;
            double ry = e.y - camera.field_1351;
            double rz = e.z - camera.field_1350;
            double distSq = rx * rx + ry * ry + rz * rz;

            if (distSq > renderDistSq) {
                continue;
            }

            // Fewer particles for distant effects
            float energyScale = distSq > renderDistSq * 0.49D ? 0.45F : distSq > renderDistSq * 0.16D ? 0.7F : 1.0F;

            // tickDelta is the fraction of a tick since the last tick, so age grows smoothly
            // between ticks.
            float ageTicks = e.ageTicks + tickDelta;
            float progress = clamp01(ageTicks / e.lifetimeTicks);
            boolean energyWall = e.mode == CircleMode.ENERGY_WALL;
            // Energy walls fade in over the first fifth of life and out over the second half:
            // progress 0.1 gives 0.5, 0.2 gives 1, and 0.75 gives 1 - smoothstep(0.5) = 0.5. Other
            // modes fade quadratically, so progress 0.5 keeps 0.75 of the opacity.
            float opacityFactor = energyWall
                ? (progress < 0.5F ? clamp01(progress * 5.0F) : 1.0F - smoothstep((progress - 0.5F) * 2.0F))
                : (1.0F - progress * progress);
            int alpha = ColorUtil.alphaByte(e.opacity * opacityFactor);
            // Fully faded effects are skipped before any buffer is requested.
            if (alpha <= 0) {
                continue;
            }

            Easing easing = e.easing == null ? Easing.CUBIC_OUT : e.easing;
            // Energy walls feed doubled progress into the easing, so they reach full radius by
            // half life and hold it while they fade.
            float radiusProgress = easing.apply(energyWall ? clamp01(progress * 2.0F) : progress);
            // Multiplier on the configured thickness: 0.75 plus a quarter of EXPO_OUT applied to
            // the remaining life fraction.
            float thicknessPulse = 0.75F + 0.25F * Easing.EXPO_OUT.apply(1.0F - progress);
            float radius = e.radius * radiusProgress;
            float thickness = e.thickness * thicknessPulse;
            float localX = (float) rx;
            float localY = (float) ry;
            float localZ = (float) rz;

            // Fetched once per frame and shared by all effects. The sink is bound at the same
            // moment, so helper geometry lands in the same buffer.
            if (consumer == null) {
                consumer = consumers.getBuffer(layer);
                geometryVertexSink.bind(consumer, matrix);
            }

            renderMode(
                consumer,
                matrix,
                e,
                localX, localY, localZ,
                radius,
                thickness,
                alpha,
                progress,
                ageTicks,
                segments,
                energyScale
            );
        }
    }

    /**
     * A null mode is treated as SHOCKWAVE. ENERGY_WALL draws no ring geometry, only its style
     * effect and sparks.
     */
    private void renderMode(
        class_4588 consumer,
        Matrix4f matrix,
        CircleEffect effect,
        float centerX, float centerY, float centerZ,
        float radius, float thickness,
        int alpha,
        float progress,
        float ageTicks,
        int segments,
        float energyScale
    ) {
        CircleMode mode = effect.mode == null ? CircleMode.SHOCKWAVE : effect.mode;
        int primary = effect.primaryRgb;
        int secondary = effect.secondaryRgb;

        if (mode != CircleMode.ENERGY_WALL) {
            MelnoNoModernGeometry.render(
                mode,
                centerX, centerY, centerZ,
                radius, thickness,
                primary, secondary,
                alpha,
                progress, ageTicks,
                effect.rgbSpeed,
                segments,
                geometryVertexSink
            );
        }
        renderStyleEffect(consumer, matrix, effect, centerX, centerY, centerZ, radius, alpha, progress, ageTicks, energyScale);
    }

    /**
     * Runs when particles are enabled, and always for energy walls. Style shapes and sparks share
     * one height envelope, so spark lift follows the style shapes' height.
     */
    private void renderStyleEffect(
        class_4588 consumer,
        Matrix4f matrix,
        CircleEffect effect,
        float centerX,
        float centerY,
        float centerZ,
        float radius,
        int alpha,
        float progress,
        float ageTicks,
        float energyScale
    ) {
        if (!effect.particlesEnabled && effect.mode != CircleMode.ENERGY_WALL) {
            return;
        }

        float heightEnvelope = styleHeightEnvelope(progress);
        MelnoNoStyleGeometry.render(
            effect.style,
            effect.visualSeed,
            centerX,
            centerY,
            centerZ,
            radius,
            alpha,
            heightEnvelope,
            progress,
            ageTicks,
            energyScale,
            geometryVertexSink
        );

        // Sparks always use the 64 energy-wall slots whatever the configured segment count,
        // because they index the fixed midpoint tables.
        renderEnergySparks(consumer, matrix, effect, centerX, centerY, centerZ, radius, alpha, heightEnvelope, progress, ageTicks, ENERGY_WALL_SEGMENTS, energyScale);
    }

    /**
     * Different bit fields of each slot's random word decide whether the slot fires and set its
     * start time, side, strength and size; a second random word sets its lift.
     */
    private void renderEnergySparks(
        class_4588 consumer,
        Matrix4f matrix,
        CircleEffect effect,
        float centerX,
        float centerY,
        float centerZ,
        float radius,
        int alpha,
        float heightEnvelope,
        float progress,
        float ageTicks,
        int segments,
        float energyScale
    ) {
        // A null style falls back to ICE here for the spark parameters, and again in
        // renderStyledSpark for the shape.
        MelnoNoStyle style = effect.style == null ? MelnoNoStyle.ICE : effect.style;
        // Distant effects lower the threshold through energyScale, but never below 12. A slot
        // fires only when its top byte is under the threshold, so a threshold of 40 accepts 40 of
        // the 256 possible byte values.
        int threshold = Math.max(12, Math.round(style.sparkChanceThreshold() * energyScale));
        for (int i = 0; i < segments; i++) {
            int random = effect.sparkRandom(i);
            if ((random >>> 24 & 0xFF) >= threshold) {
                continue;
            }

            // Start time falls between 0.12 and 0.46 of the effect's life, and lifeProgress maps
            // the rest of the life onto 0..1. Start 0.3 at progress 0.5 gives 0.2 / 0.7 ≈ 0.29;
            // the 0.01 floor keeps the divisor away from zero.
            float start = 0.12F + (random >>> 8 & 0xFF) / 255.0F * 0.34F;
            float lifeProgress = clamp01((progress - start) / Math.max(0.01F, 1.0F - start));
            // Sparks outside the open window between 0 and 1 draw nothing.
            if (lifeProgress <= 0.0F || lifeProgress >= 1.0F) {
                continue;
            }

            // The midpoint tables keep each spark between its slot's two edge angles rather than
            // on an edge.
            float sin = energySinMidTable[i];
            float cos = energyCosMidTable[i];
            // The lowest bit picks which way along the ring the spark drifts.
            float side = ((random & 0x1) == 0) ? -1.0F : 1.0F;
            // Strength ranges from 0.5 to 2.0 and scales sideways drift, outward travel, rise and
            // gravity alike.
            float sparkStrength = 0.5F + (random >>> 5 & 0xFF) / 255.0F * 1.5F;
            // (-sin, cos) is the tangent at this slot, so tangentOffset pushes the spark along the
            // ring while outward pushes it away from the centre.
            float tangentOffset = side * (0.025F + (random >>> 16 & 0x1F) / 31.0F * 0.055F) * sparkStrength * lifeProgress * style.sparkSideScale();
            // Per-style sideways wobble, scaled by lifeProgress so it is zero when a spark is
            // born. Styles without a case keep a straight path.
            float sway = switch (style) {
                case NATURE -> FastTrig.sin(ageTicks * 0.22F + i * 0.7F) * 0.035F * lifeProgress;
                case SOUL -> FastTrig.sin(ageTicks * 0.31F + i) * 0.05F * lifeProgress;
                case ENCHANT -> FastTrig.sin(ageTicks * 0.42F + i * 1.4F) * 0.07F * lifeProgress;
                case LIGHTNING -> FastTrig.sin(ageTicks * 1.35F + i * 2.1F) * 0.025F * lifeProgress;
                case GALAXY -> FastTrig.sin(ageTicks * 0.26F + i * 0.9F) * 0.085F * lifeProgress;
                default -> 0.0F;
            };
            tangentOffset += sway;
            // Starts just outside the ring's current radius and moves out linearly with
            // lifeProgress.
            float outward = radius + 0.025F + SPARK_OUTWARD_TRAVEL * style.sparkOutwardScale() * sparkStrength * lifeProgress;
            float x = centerX + cos * outward - sin * tangentOffset;
            float z = centerZ + sin * outward + cos * tangentOffset;
            // Lift ranges from 0.12 to 0.34 and is scaled by the height envelope, so sparks start
            // higher while the style shapes are tall.
            float sourceLift = 0.12F + (effect.sparkSourceRandom(i) >>> 8 & 0xFF) / 255.0F * 0.22F;
            // With unit style scales, height gain per unit strength is 0.34L - 0.12L². At L = 1
            // that is 0.22 and still rising; gravity scales above about 1.42 make sparks turn back
            // down before they end.
            float y = centerY + sourceLift * heightEnvelope + 0.035F
                + SPARK_UPWARD_TRAVEL * style.sparkUpwardScale() * sparkStrength * lifeProgress
                - SPARK_GRAVITY * style.sparkGravityScale() * sparkStrength * lifeProgress * lifeProgress;
            // Size ranges from 0.018 to 0.036, taken from the low five bits, which include the
            // side bit.
            float size = 0.018F + (random & 0x1F) / 31.0F * 0.018F;
            // Fades out smoothly over the spark's life and is capped at 90% of the effect alpha:
            // alpha 200 at lifeProgress 0.5 gives 200 * 0.5 * 0.9 = 90.
            int sparkAlpha = (int) (alpha * (1.0F - smoothstep(lifeProgress)) * 0.9F);
            // Spark colour comes from the style and slot, not from the effect's configured
            // colours.
            int packedColor = style.sparkColor(i);
            renderStyledSpark(consumer, matrix, effect.style, x, y, z, sin, cos, size, ColorUtil.red(packedColor), ColorUtil.green(packedColor), ColorUtil.blue(packedColor), sparkAlpha);
        }
    }

    /**
     * Maps a style's spark type to a leaf or to one or two diamonds. A diamond passed (cos, -sin)
     * instead of (sin, cos) is turned a quarter turn about the vertical axis. Types without a case
     * draw nothing.
     */
    private void renderStyledSpark(
        class_4588 consumer,
        Matrix4f matrix,
        MelnoNoStyle style,
        float x, float y, float z,
        float sin, float cos,
        float size,
        int red, int green, int blue, int alpha
    ) {
        MelnoNoStyle activeStyle = style == null ? MelnoNoStyle.ICE : style;
        switch (activeStyle.sparkType()) {
            case EMBER -> renderSparkDiamond(consumer, matrix, x, y + size * 0.5F, z, sin, cos, size * 0.72F, red, green, blue, alpha);
            case LEAF -> renderSparkLeaf(consumer, matrix, x, y, z, sin, cos, size * 1.25F, red, green, blue, alpha);
            case BOLT -> {
                renderSparkDiamond(consumer, matrix, x, y - size * 0.45F, z, sin, cos, size * 0.45F, red, green, blue, alpha);
                renderSparkDiamond(consumer, matrix, x - sin * size * 0.38F, y + size * 0.70F, z + cos * size * 0.38F, cos, -sin, size * 0.34F, red, green, blue, (int) (alpha * 0.82F));
            }
            case WISP -> {
                renderSparkDiamond(consumer, matrix, x, y, z, sin, cos, size * 0.72F, red, green, blue, alpha);
                renderSparkDiamond(consumer, matrix, x - sin * size * 0.65F, y + size * 1.50F, z + cos * size * 0.65F, sin, cos, size * 0.46F, red, green, blue, (int) (alpha * 0.65F));
            }
            case STAR -> {
                renderSparkDiamond(consumer, matrix, x, y, z, sin, cos, size * 0.78F, red, green, blue, alpha);
                renderSparkDiamond(consumer, matrix, x, y, z, cos, -sin, size * 0.78F, red, green, blue, (int) (alpha * 0.86F));
            }
            case CRYSTAL -> renderSparkDiamond(consumer, matrix, x, y, z, sin, cos, size * 1.15F, red, green, blue, alpha);
            case RUNE -> {
                renderSparkDiamond(consumer, matrix, x, y, z, sin, cos, size, red, green, blue, alpha);
                renderSparkDiamond(consumer, matrix, x, y + size * 0.35F, z, cos, -sin, size * 0.58F, red, green, blue, (int) (alpha * 0.72F));
            }
            case ASH -> renderSparkDiamond(consumer, matrix, x, y, z, sin, cos, size * 0.48F, red, green, blue, (int) (alpha * 0.62F));
            default -> {
            }
        }
    }

    /**
     * A flat quad that runs a full size each way along the ring's tangent and 0.42 of size across
     * it, tilted by a quarter size between its ends. Both tips are transparent, so the colour
     * fades toward them.
     */
    private void renderSparkLeaf(
        class_4588 consumer,
        Matrix4f matrix,
        float x, float y, float z,
        float sin, float cos,
        float size,
        int red, int green, int blue, int alpha
    ) {
        vertex(consumer, matrix, x - sin * size, y - size * 0.25F, z + cos * size, red, green, blue, 0);
        vertex(consumer, matrix, x + cos * size * 0.42F, y, z + sin * size * 0.42F, red, green, blue, alpha);
        vertex(consumer, matrix, x + sin * size, y + size * 0.25F, z - cos * size, red, green, blue, 0);
        vertex(consumer, matrix, x - cos * size * 0.42F, y, z - sin * size * 0.42F, red, green, blue, alpha);
    }

    /**
     * Two crossed vertical quads, the first spanning the tangent direction and the second the
     * radial one. Top and bottom points sit 1.8 times size from the centre with alpha 0, so each
     * diamond fades toward its tips.
     */
    private void renderSparkDiamond(
        class_4588 consumer,
        Matrix4f matrix,
        float x, float y, float z,
        float sin, float cos,
        float size,
        int red, int green, int blue, int alpha
    ) {
        float height = size * 1.80F;
        vertex(consumer, matrix, x, y - height, z, red, green, blue, 0);
        vertex(consumer, matrix, x - sin * size, y, z + cos * size, red, green, blue, alpha);
        vertex(consumer, matrix, x, y + height, z, red, green, blue, 0);
        vertex(consumer, matrix, x + sin * size, y, z - cos * size, red, green, blue, alpha);

        vertex(consumer, matrix, x, y - height, z, red, green, blue, 0);
        vertex(consumer, matrix, x + cos * size, y, z + sin * size, red, green, blue, alpha);
        vertex(consumer, matrix, x, y + height, z, red, green, blue, 0);
        vertex(consumer, matrix, x - cos * size, y, z - sin * size, red, green, blue, alpha);
    }

    /**
     * Rises with EXPO_OUT over the first half of life and falls with smoothstep over the second;
     * progress 0.75 gives 1 - smoothstep(0.5) = 0.5.
     */
    private float styleHeightEnvelope(float progress) {
        if (progress < 0.5F) {
            return Easing.EXPO_OUT.apply(progress * 2.0F);
        }
        return 1.0F - smoothstep((progress - 0.5F) * 2.0F);
    }

    /**
     * Radius scale along the hexagon's sides. With 48 segments each side has 8: segment 0 gives
     * 1.0 at a corner and segment 4 gives 0.87 mid-side. Below 6 segments every scale is 1.0.
     */
    private float hexagonRadiusScale(int segment, int segments) {
        float f = (float) (segment % Math.max(1, segments / 6)) / Math.max(1, segments / 6);
        float edge = Math.abs(f - 0.5F) * 2.0F;
        return 0.87F + edge * 0.13F;
    }

    /**
     * Cubic 3v² - 2v³ after clamping: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private float smoothstep(float value) {
        value = clamp01(value);
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Converts a hue at full saturation and value to packed RGB, and the hue wraps, so 1.25
     * behaves like 0.25. For 0.25: h = 1.5, sector 1, fraction 0.5, giving red 0.5, green 1, blue
     * 0, which packs as 128, 255, 0 after rounding.
     */
    private int hsvToRgb(float hue) {
        hue = hue - (float) Math.floor(hue);
        float h = hue * 6.0F;
        int sector = (int) h;
        float f = h - sector;
        float q = 1.0F - f;

        float red;
        float green;
        float blue;
        switch (sector) {
            case 0 -> {
                red = 1.0F;
                green = f;
                blue = 0.0F;
            }
            case 1 -> {
                red = q;
                green = 1.0F;
                blue = 0.0F;
            }
            case 2 -> {
                red = 0.0F;
                green = 1.0F;
                blue = f;
            }
            case 3 -> {
                red = 0.0F;
                green = q;
                blue = 1.0F;
            }
            case 4 -> {
                red = f;
                green = 0.0F;
                blue = 1.0F;
            }
            // Sector 5, and any sector value not matched above.
            default -> {
                red = 1.0F;
                green = 0.0F;
                blue = q;
            }
        }

        return ColorUtil.rgb(
            (int) (red * 255.0F + 0.5F),
            (int) (green * 255.0F + 0.5F),
            (int) (blue * 255.0F + 0.5F)
        );
    }

    /**
     * Triangle weight around the ring: 0 at segment 0, 255 halfway, and 0 again at the end. With
     * 64 segments, 16 gives 127, 32 gives 255, 48 gives 128 and 64 gives 0, so the closing edge
     * matches the first.
     */
    private int gradientMix(int segment, int segments) {
        int m = segment * 510 / segments;
        if (m > 255) {
            m = 510 - m;
        }
        return m;
    }

    /**
     * Integer blend with mix from 0 to 255, and the division truncates toward zero: 200 toward 40
     * with mix 128 gives 200 - 80 = 120.
     */
    private int mixColor(int primary, int secondary, int mix) {
        return primary + (secondary - primary) * mix / 255;
    }

    /**
     * Forwards each helper vertex to the renderer's vertex(), so decal compensation and this
     * frame's layout apply to helper geometry too.
     */
    @Environment(EnvType.CLIENT)
    private final class GeometryVertexSink implements MelnoNoModernGeometry.VertexSink, MelnoNoStyleGeometry.VertexSink {
        private class_4588 consumer;
        private Matrix4f matrix;

        /**
         * Must run before any vertex call in a frame; render calls it when it first fetches the
         * buffer.
         */
        private void bind(class_4588 consumer, Matrix4f matrix) {
            this.consumer = consumer;
            this.matrix = matrix;
        }

        @Override
        public void vertex(float x, float y, float z, int red, int green, int blue, int alpha) {
            MelnoNoRenderer.this.vertex(consumer, matrix, x, y, z, red, green, blue, alpha);
        }
    }

    /**
     * NaN fails both tests and is returned unchanged.
     */
    private float clamp01(float value) {
        if (value <= 0.0F) return 0.0F;
        if (value >= 1.0F) return 1.0F;
        return value;
    }

    /**
     * Skipped when the count matches the last build. Entry segments sits at a full turn, so the
     * ring closes on its starting point; 32 segments are 11.25 degrees apart.
     */
    private void buildTables(int segments) {
        if (tableSegments == segments) return;
        double step = FULL_TURN / segments;
        for (int i = 0; i <= segments; i++) {
            double a = step * i;
            sinTable[i] = (float) Math.sin(a);
            cosTable[i] = (float) Math.cos(a);
        }
        tableSegments = segments;
    }

    /**
     * The midpoint pass needs the closing entry at index 64 for the last slot.
     */
    private void buildEnergyWallTable() {
        double step = FULL_TURN / ENERGY_WALL_SEGMENTS;
        for (int i = 0; i <= ENERGY_WALL_SEGMENTS; i++) {
            double a = step * i;
            energySinTable[i] = (float) Math.sin(a);
            energyCosTable[i] = (float) Math.cos(a);
        }
        for (int i = 0; i < ENERGY_WALL_SEGMENTS; i++) {
            // Averaging two unit-circle points gives the chord midpoint, slightly inside the
            // circle: with 64 slots it sits at cos(π/64) ≈ 0.9988.
            energySinMidTable[i] = (energySinTable[i] + energySinTable[i + 1]) * 0.5F;
            energyCosMidTable[i] = (energyCosTable[i] + energyCosTable[i + 1]) * 0.5F;
        }
    }

    /**
     * Entry i holds hue i/1024, so one pass through the table walks the colour wheel once.
     */
    private void buildRgbTable() {
        for (int i = 0; i < rgbTable.length; i++) {
            rgbTable[i] = hsvToRgb((float) i / rgbTable.length);
        }
    }

    // Brightens colors and alpha for the decal layer used under shader packs
    private void buildShaderCompensationTables() {
        for (int i = 0; i < shaderColorTable.length; i++) {
            float normalized = i / 255.0F;
            // 128 becomes 157. Colour saturates at 255 from about 232 upward.
            int compensated = (int) (Math.pow(normalized, SHADER_COLOR_GAMMA) * 255.0D * SHADER_COLOR_GAIN + 0.5D);
            shaderColorTable[i] = Math.min(255, compensated);
            // Alpha gets a straight 18% gain: 128 becomes 151, and any alpha from 216 up clamps to
            // 255.
            shaderAlphaTable[i] = Math.min(255, (int) (i * SHADER_ALPHA_GAIN + 0.5F));
        }
    }

    /**
     * Corners sit at 30, 90, 150 degrees and so on, and entry 6 repeats entry 0 a full turn later
     * to close the outline. The step is rounded to float precision before use.
     */
    private void buildHexagonTable() {
        double step = (float) (Math.PI / 3.0D);
        for (int i = 0; i <= HEXAGON_SEGMENTS; i++) {
            double a = step * i + Math.PI / 6.0D;
            hexSinTable[i] = (float) Math.sin(a);
            hexCosTable[i] = (float) Math.cos(a);
        }
    }

    /**
     * Draws a faint halo outside the ring and a filled band inside it. The band's inner edge stays
     * at 0 until SHOCKWAVE_HOLLOW_DELAY and then grows, hollowing the disc; progress 0.59 gives
     * inner progress 0.41 / 0.82 = 0.5.
     */
    private void renderShockwave(
        class_4588 consumer, Matrix4f matrix,
        float centerX, float centerY, float centerZ, float outerRadius, float thickness,
        int red, int green, int blue, int gradientRed, int gradientGreen, int gradientBlue,
        int alpha, float progress, int segments
    ) {
        float innerProgress = progress > SHOCKWAVE_HOLLOW_DELAY
            ? (progress - SHOCKWAVE_HOLLOW_DELAY) / (1.0F - SHOCKWAVE_HOLLOW_DELAY)
            : 0.0F;

        float innerRadius = outerRadius * Easing.QUAD_OUT.apply(innerProgress);
        // The inner edge never comes closer than thickness to the outer edge, and never goes below
        // 0 when thickness exceeds the radius.
        float maxInner = outerRadius - thickness;
        if (innerRadius > maxInner) innerRadius = maxInner;
        if (innerRadius < 0.0F) innerRadius = 0.0F;
        // The halo reaches 2.8 thicknesses past the ring. It fades from the gradient colour at
        // alpha 0 on its outside to the primary colour at 16% alpha at the ring; alpha 200 gives
        // 32.
        float halo = outerRadius + thickness * SHOCKWAVE_HALO_WIDTH_SCALE;

        renderRadialBand(
            consumer, matrix,
            centerX, centerY, centerZ,
            halo, outerRadius,
            gradientRed, gradientGreen, gradientBlue, 0,
            red, green, blue,
            (int) (alpha * SHOCKWAVE_HALO_ALPHA_SCALE),
            segments
        );

        // Raised 0.0008 above the halo's plane. It fades from full alpha at the outer edge to 72%
        // at the inner edge.
        renderRadialGradientAnnulus(
            consumer, matrix,
            centerX, centerY + SHOCKWAVE_LAYER_OFFSET, centerZ,
            outerRadius, innerRadius,
            red, green, blue,
            gradientRed, gradientGreen, gradientBlue,
            alpha,
            segments
        );
    }

    /**
     * Draws three layers from the outside in: a band fading in from nothing at haloRadius, a band
     * blending from the gradient colour to the primary colour, then the solid ring. With thickness
     * 0.2 the bands are 0.27 and 0.17 wide; alpha 200 gives 32 outside and 76 in the middle.
     */
    private void renderGlow(
        class_4588 consumer, Matrix4f matrix,
        float centerX, float centerY, float centerZ, float outerRadius, float thickness,
        int red, int green, int blue, int gradientRed, int gradientGreen, int gradientBlue, int alpha, int segments
    ) {
        float softWidth = thickness * GLOW_MIDDLE_WIDTH_SCALE;
        float outerWidth = thickness * GLOW_OUTER_WIDTH_SCALE;
        float middleRadius = outerRadius + softWidth;
        float haloRadius = middleRadius + outerWidth;
        int middleAlpha = (int) (alpha * GLOW_MIDDLE_ALPHA_SCALE);
        int outerAlpha = (int) (alpha * GLOW_OUTER_ALPHA_SCALE);

        renderRadialBand(consumer, matrix, centerX, centerY, centerZ, haloRadius, middleRadius, gradientRed, gradientGreen, gradientBlue, 0, gradientRed, gradientGreen, gradientBlue, outerAlpha, segments);
        renderRadialBand(consumer, matrix, centerX, centerY, centerZ, middleRadius, outerRadius, gradientRed, gradientGreen, gradientBlue, outerAlpha, red, green, blue, middleAlpha, segments);
        renderRing(consumer, matrix, centerX, centerY, centerZ, outerRadius, thickness, red, green, blue, alpha, segments);
    }

    private void renderRadialBand(
        class_4588 consumer, Matrix4f matrix,
        float centerX, float centerY, float centerZ,
        float outerRadius, float innerRadius,
        int outerRed, int outerGreen, int outerBlue, int outerAlpha,
        int innerRed, int innerGreen, int innerBlue, int innerAlpha,
        int segments
    ) {
        // Skipped when the radius is not positive or both edges are transparent, since && binds
        // tighter than ||.
        if (outerRadius <= 0.0F || outerAlpha <= 0 && innerAlpha <= 0) return;
        if (innerRadius < 0.0F) innerRadius = 0.0F;

        // Each segment emits outer start, inner start, inner end, outer end. Colour and alpha
        // change only across the band, not around it.
        for (int i = 0; i < segments; i++) {
            float sa = sinTable[i], ca = cosTable[i];
            float sb = sinTable[i + 1], cb = cosTable[i + 1];

            float ox1 = centerX + ca * outerRadius, oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius, oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius, iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius, iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, outerRed, outerGreen, outerBlue, outerAlpha);
            vertex(consumer, matrix, ix1, centerY, iz1, innerRed, innerGreen, innerBlue, innerAlpha);
            vertex(consumer, matrix, ix2, centerY, iz2, innerRed, innerGreen, innerBlue, innerAlpha);
            vertex(consumer, matrix, ox2, centerY, oz2, outerRed, outerGreen, outerBlue, outerAlpha);
        }
    }

    private void renderHexagon(class_4588 consumer, Matrix4f matrix,
                                float centerX, float centerY, float centerZ,
                                float outerRadius, float thickness,
                                int red, int green, int blue, int gradientRed, int gradientGreen, int gradientBlue, int alpha, float progress) {
        // Scale peaks at 1.16 halfway through life and is 1.0 at both ends; progress 0.25 gives
        // 1.08.
        float scale = 1.0F + 0.16F * (1.0F - Math.abs(progress * 2.0F - 1.0F));
        // With six segments, gradientMix gives corner weights 0, 85, 170, 255, 170, 85, and 0
        // again at the closing corner.
        renderGradientAnnulusWithTables(consumer, matrix, centerX, centerY, centerZ,
            outerRadius * scale,
            outerRadius * scale - thickness,
            red, green, blue, gradientRed, gradientGreen, gradientBlue, alpha, HEXAGON_SEGMENTS, hexSinTable, hexCosTable);
    }

    private void renderRing(class_4588 consumer, Matrix4f matrix,
                            float centerX, float centerY, float centerZ,
                            float outerRadius, float thickness,
                            int red, int green, int blue, int alpha, int segments) {
        renderAnnulus(consumer, matrix, centerX, centerY, centerZ, outerRadius, outerRadius - thickness, red, green, blue, alpha, segments);
    }

    private void renderAnnulus(class_4588 consumer, Matrix4f matrix,
                               float centerX, float centerY, float centerZ,
                               float outerRadius, float innerRadius,
                               int red, int green, int blue, int alpha, int segments) {
        // segments must equal the count the ring tables were built for, or the ring stops short of
        // a full turn.
        renderAnnulusWithTables(consumer, matrix, centerX, centerY, centerZ, outerRadius, innerRadius, red, green, blue, alpha, segments, sinTable, cosTable);
    }

    /**
     * Both tables need at least segments + 1 entries. Every vertex gets the same colour and alpha.
     */
    private void renderAnnulusWithTables(class_4588 consumer, Matrix4f matrix,
                               float centerX, float centerY, float centerZ,
                               float outerRadius, float innerRadius,
                               int red, int green, int blue, int alpha, int segments,
                               float[] sinTbl, float[] cosTbl) {
        if (outerRadius <= 0.0F || alpha <= 0) return;
        if (innerRadius < 0.0F) {
            innerRadius = 0.0F;
        }

        for (int i = 0; i < segments; i++) {
            float sa = sinTbl[i];
            float ca = cosTbl[i];
            float sb = sinTbl[i + 1];
            float cb = cosTbl[i + 1];

            float ox1 = centerX + ca * outerRadius;
            float oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius;
            float oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius;
            float iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius;
            float iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, red, green, blue, alpha);
            vertex(consumer, matrix, ix1, centerY, iz1, red, green, blue, alpha);
            vertex(consumer, matrix, ix2, centerY, iz2, red, green, blue, alpha);
            vertex(consumer, matrix, ox2, centerY, oz2, red, green, blue, alpha);
        }
    }

    /**
     * Same quad layout as renderRadialBand, but alpha is full on the outer edge and 72% on the
     * inner; alpha 200 gives 144 inside.
     */
    private void renderRadialGradientAnnulus(class_4588 consumer, Matrix4f matrix,
                                              float centerX, float centerY, float centerZ,
                                              float outerRadius, float innerRadius,
                                              int outerRed, int outerGreen, int outerBlue,
                                              int innerRed, int innerGreen, int innerBlue,
                                              int alpha, int segments) {
        if (outerRadius <= 0.0F || alpha <= 0) {
            return;
        }
        if (innerRadius < 0.0F) {
            innerRadius = 0.0F;
        }

        int innerAlpha = Math.max(0, (int) (alpha * 0.72F));
        for (int i = 0; i < segments; i++) {
            float sa = sinTable[i];
            float ca = cosTable[i];
            float sb = sinTable[i + 1];
            float cb = cosTable[i + 1];

            float ox1 = centerX + ca * outerRadius;
            float oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius;
            float oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius;
            float iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius;
            float iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, outerRed, outerGreen, outerBlue, alpha);
            vertex(consumer, matrix, ix1, centerY, iz1, innerRed, innerGreen, innerBlue, innerAlpha);
            vertex(consumer, matrix, ix2, centerY, iz2, innerRed, innerGreen, innerBlue, innerAlpha);
            vertex(consumer, matrix, ox2, centerY, oz2, outerRed, outerGreen, outerBlue, alpha);
        }
    }

    /**
     * Colour follows gradientMix around the ring, so the secondary colour peaks opposite segment
     * 0. A segment's start vertices share one colour and its end vertices the next, so colour
     * blends along each quad.
     */
    private void renderGradientRing(class_4588 consumer, Matrix4f matrix,
                                    float centerX, float centerY, float centerZ,
                                    float outerRadius, float thickness,
                                    int red, int green, int blue, int gradientRed, int gradientGreen, int gradientBlue, int alpha, int segments) {
        float innerRadius = outerRadius - thickness;
        if (innerRadius < 0.0F) innerRadius = 0.0F;
        for (int i = 0; i < segments; i++) {
            float sa = sinTable[i], ca = cosTable[i];
            float sb = sinTable[i + 1], cb = cosTable[i + 1];
            
            int gradientMixA = gradientMix(i, segments);
            int gradientMixB = gradientMix(i + 1, segments);
            
            int ra = mixColor(red, gradientRed, gradientMixA);
            int ga = mixColor(green, gradientGreen, gradientMixA);
            int ba = mixColor(blue, gradientBlue, gradientMixA);
            
            int rb = mixColor(red, gradientRed, gradientMixB);
            int gb = mixColor(green, gradientGreen, gradientMixB);
            int bb = mixColor(blue, gradientBlue, gradientMixB);

            float ox1 = centerX + ca * outerRadius, oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius, oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius, iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius, iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix1, centerY, iz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix2, centerY, iz2, rb, gb, bb, alpha);
            vertex(consumer, matrix, ox2, centerY, oz2, rb, gb, bb, alpha);
        }
    }

    /**
     * Variant taking caller-supplied tables, which renderHexagon uses with its six-corner tables.
     */
    private void renderGradientAnnulusWithTables(class_4588 consumer, Matrix4f matrix,
                                       float centerX, float centerY, float centerZ,
                                       float outerRadius, float innerRadius,
                                       int red, int green, int blue, int gradientRed, int gradientGreen, int gradientBlue, int alpha, int segments,
                                       float[] sinTbl, float[] cosTbl) {
        if (outerRadius <= 0.0F || alpha <= 0) return;
        if (innerRadius < 0.0F) innerRadius = 0.0F;

        for (int i = 0; i < segments; i++) {
            float sa = sinTbl[i], ca = cosTbl[i];
            float sb = sinTbl[i + 1], cb = cosTbl[i + 1];
            int gradientMixA = gradientMix(i, segments);
            int gradientMixB = gradientMix(i + 1, segments);
            int ra = mixColor(red, gradientRed, gradientMixA);
            int ga = mixColor(green, gradientGreen, gradientMixA);
            int ba = mixColor(blue, gradientBlue, gradientMixA);
            int rb = mixColor(red, gradientRed, gradientMixB);
            int gb = mixColor(green, gradientGreen, gradientMixB);
            int bb = mixColor(blue, gradientBlue, gradientMixB);

            float ox1 = centerX + ca * outerRadius, oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius, oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius, iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius, iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix1, centerY, iz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix2, centerY, iz2, rb, gb, bb, alpha);
            vertex(consumer, matrix, ox2, centerY, oz2, rb, gb, bb, alpha);
        }
    }

    /**
     * phase shifts the starting hue, and each segment advances 1024 / segments entries, so the
     * ring spans the wheel once. Phase 0.3 starts at entry 307; a negative phase wraps, so -0.1
     * gives -102 & 1023 = 922.
     */
    private void renderRgbRing(class_4588 consumer, Matrix4f matrix,
                               float centerX, float centerY, float centerZ,
                               float outerRadius, float thickness, int alpha, int segments, float phase) {
        float innerRadius = outerRadius - thickness;
        if (innerRadius < 0.0F) innerRadius = 0.0F;
        int phaseBase = (int) (phase * RGB_TABLE_SIZE) & RGB_TABLE_MASK;
        for (int i = 0; i < segments; i++) {
            float sa = sinTable[i], ca = cosTable[i];
            float sb = sinTable[i + 1], cb = cosTable[i + 1];
            // With 48 segments, segment 1 starts 21 entries along. At i + 1 = segments the offset
            // is 1024, which the mask folds back to the starting hue.
            int colorA = rgbTable[(phaseBase + (i * RGB_TABLE_SIZE / segments)) & RGB_TABLE_MASK];
            int colorB = rgbTable[(phaseBase + ((i + 1) * RGB_TABLE_SIZE / segments)) & RGB_TABLE_MASK];
            int ra = ColorUtil.red(colorA);
            int ga = ColorUtil.green(colorA);
            int ba = ColorUtil.blue(colorA);
            int rb = ColorUtil.red(colorB);
            int gb = ColorUtil.green(colorB);
            int bb = ColorUtil.blue(colorB);

            float ox1 = centerX + ca * outerRadius, oz1 = centerZ + sa * outerRadius;
            float ox2 = centerX + cb * outerRadius, oz2 = centerZ + sb * outerRadius;
            float ix1 = centerX + ca * innerRadius, iz1 = centerZ + sa * innerRadius;
            float ix2 = centerX + cb * innerRadius, iz2 = centerZ + sb * innerRadius;

            vertex(consumer, matrix, ox1, centerY, oz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix1, centerY, iz1, ra, ga, ba, alpha);
            vertex(consumer, matrix, ix2, centerY, iz2, rb, gb, bb, alpha);
            vertex(consumer, matrix, ox2, centerY, oz2, rb, gb, bb, alpha);
        }
    }

    /**
     * Under the decal layout, channels are first remapped through the compensation tables, so each
     * value must lie from 0 to 255. The first chained call takes the matrix and position, the
     * second the four colour values. Decal and entity layouts then append further attributes, and
     * the position-colour layout stops there.
     */
    private void vertex(class_4588 consumer, Matrix4f matrix, float x, float y, float z, int red, int green, int blue, int alpha) {
        if (vertexLayout == VertexLayout.DECAL) {
            red = shaderColorTable[red];
            green = shaderColorTable[green];
            blue = shaderColorTable[blue];
            alpha = shaderAlphaTable[alpha];
        }

        class_4588 vc = consumer.method_22918(matrix, x, y, z).method_1336(red, green, blue, alpha);
        if (vertexLayout == VertexLayout.DECAL) {
            vc.method_22913(0.5F, 0.5F).method_60803(15728880);
        } else if (vertexLayout == VertexLayout.ENTITY) {
            vc.method_22913(0.5F, 0.5F)
                .method_22922(class_4608.field_21444)
                .method_60803(15728880)
                .method_22914(0.0F, 1.0F, 0.0F);
        }
    }
}
