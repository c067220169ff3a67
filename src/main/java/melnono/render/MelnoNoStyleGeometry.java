/*
 * Builds the client-side vertex geometry for eight decorative ring effects around a centre point,
 * one per MelnoNoStyle value. render picks a per-style routine, which places repeated elements
 * around a circle and sizes them with hash-derived values, seed-stable but varied. Each element is
 * made of small primitives (bars, crystals, flames, diamonds, cubes), and every primitive ends up
 * as groups of four VertexSink.vertex calls. The class keeps no state between calls: the same
 * seed, age and detail always produce the same vertices, and the caller's sink owns what happens
 * to them.
 */
package melnono.render;

import melnono.util.ColorUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MelnoNoStyleGeometry {
    /**
     * Full circle in radians, stored as a float so the angle arithmetic below stays in float.
     */
    private static final float FULL_TURN = (float) (Math.PI * 2.0D);

    private MelnoNoStyleGeometry() {
    }

    /**
     * Returns without emitting anything when there is no sink or when radius, alpha or
     * heightEnvelope is not positive, so callers can pass a faded or collapsed effect without
     * checking first. A null style falls back to ICE. Only SOUL reads progress, and ICE does not
     * read renderAge, so ice geometry stays still over time. The detail value is passed through as
     * each routine's qualityFactor, and the style's two colours become the primary and secondary
     * tints.
     */
    public static void render(MelnoNoStyle style, int visualSeed, float centerX, float centerY, float centerZ,
            float radius, int alpha, float heightEnvelope, float progress, float renderAge, float detail, VertexSink sink) {
        if (sink == null || radius <= 0.0F || alpha <= 0 || heightEnvelope <= 0.0F) {
            return;
        }
        MelnoNoStyle activeStyle = style == null ? MelnoNoStyle.ICE : style;
        int primary = activeStyle.primaryRgb();
        int secondary = activeStyle.secondaryRgb();
        // Each case is a separate routine because every style uses its own element counts, hash
        // constants and shape helpers. A new style value needs its own case here, or it renders
        // nothing.
        switch (activeStyle) {
            case ICE -> renderIce(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, detail, primary, secondary, sink);
            case FIRE -> renderFire(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
            case NATURE -> renderNature(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
            case SOUL -> renderSoul(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, progress, renderAge, detail, primary, secondary, sink);
            case ENCHANT -> renderEnchant(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
            case WITHER -> renderWither(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
            case LIGHTNING -> renderLightning(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
            case GALAXY -> renderGalaxy(visualSeed, centerX, centerY, centerZ, radius, alpha, heightEnvelope, renderAge, detail, primary, secondary, sink);
        }
    }

    /**
     * Around the ring, for each slot angle, (cos, sin) is the outward radial direction in the XZ
     * plane and (-sin, cos) is the tangent, a convention used by every routine below. Ice places
     * leaning crystal spikes just outside the radius, some with a smaller companion, and then a
     * second ring of snowflakes floating higher and further out.
     */
    private static void renderIce(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float qualityFactor, int primary, int secondary, VertexSink sink) {
        // With qualityFactor 0.5 this gives round(28 * 0.5) = 14 crystals. At a very low detail
        // the factor is clamped to 0.35, giving round(9.8) = 10, which is then raised to the
        // minimum of 12.
        int count = densityCount(28, qualityFactor, 12);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed + i * 0x6d2b79f5);
            // The jitter is at most 0.28 of one slot, so each crystal stays inside its own angular
            // slot and neighbours never swap order.
            float angle = FULL_TURN * (i + random01(random) * 0.28F) / count;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            // Different shifts of the same hash feed each random01 call, so radius, height, width
            // and lean vary independently per crystal.
            float crystalRadius = radius + 0.018F + random01(random >>> 8) * 0.055F;
            float height = (0.18F + random01(random >>> 16) * 0.28F) * envelope;
            float width = 0.026F + random01(random >>> 3) * 0.026F;
            float lean = 0.025F + random01(random >>> 12) * 0.055F;
            float x = centerX + cos * crystalRadius;
            float z = centerZ + sin * crystalRadius;
            emitCrystal(sink, x, centerY, z, cos, sin, width, width * 0.72F, height, lean, primary, secondary, alpha);
            // The low two bits take the values 0 or 1 in two of their four cases, so about half
            // the crystals get a companion spike. Bit 2 then picks which way the companion leans.
            if ((random & 3) <= 1) {
                float side = ((random & 4) == 0) ? -1.0F : 1.0F;
                // The companion sits 1.25 crystal widths along the tangent, uses swapped colours,
                // and is drawn smaller and at 78% alpha so it reads as a secondary shard.
                emitCrystal(sink, x - sin * width * 1.25F, centerY, z + cos * width * 1.25F,
                        cos, sin, width * 0.56F, width * 0.50F, height * 0.58F, lean * side * 0.45F,
                        secondary, primary, (int) (alpha * 0.78F));
            }
        }
        int snowflakeCount = densityCount(8, qualityFactor, 4);
        for (int i = 0; i < snowflakeCount; i++) {
            // The +41 offset and the XOR mix keep snowflake hashes apart from the crystal hashes,
            // even for equal indices.
            int random = mixHash(seed ^ ((i + 41) * 0x45d9f3b));
            // Snowflakes are evenly spaced with a fixed 0.35-slot offset and no random jitter, so
            // they sit between the crystal slot starts.
            float angle = FULL_TURN * (i + 0.35F) / snowflakeCount;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float flakeRadius = radius + 0.075F + random01(random >>> 8) * 0.075F;
            float x = centerX + cos * flakeRadius;
            float z = centerZ + sin * flakeRadius;
            float y = centerY + (0.19F + random01(random >>> 16) * 0.22F) * envelope;
            float size = (0.038F + random01(random) * 0.019F) * envelope;
            // The tangent and radial vectors are passed so the flake is drawn in the vertical
            // plane facing outward from the centre.
            emitSnowflake(sink, x, y, z, -sin, cos, cos, sin, size, secondary, primary, alpha);
        }
    }

    /**
     * Fire places a ring of flames, each a wide outer flame plus a thinner inner core in a fixed
     * pale tint, and occasionally adds an ember above.
     */
    private static void renderFire(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(38, qualityFactor, 16);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed ^ (i * 0x45d9f3b));
            float angle = FULL_TURN * i / count;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            // The i * 1.71 phase offset keeps neighbouring flames from swaying in unison. The wave
            // value lies in -1..1 and scales the sideways bend.
            float wave = FastTrig.sin(age * 0.48F + i * 1.71F);
            float flameRadius = radius + 0.012F + random01(random >>> 7) * 0.035F;
            float x = centerX + cos * flameRadius;
            float z = centerZ + sin * flameRadius;
            float height = (0.15F + random01(random >>> 15) * 0.22F) * envelope;
            float width = 0.024F + random01(random) * 0.022F;
            // Taller flames bend further: a flame of height 0.2 gets a bend amplitude of 0.028 +
            // 0.026 = 0.054.
            float sideBend = wave * (0.028F + height * 0.13F);
            float outwardBend = 0.018F + random01(random >>> 20) * 0.035F;
            emitFlame(sink, x, centerY, z, cos, sin, width, height, sideBend, outwardBend, primary, secondary, alpha);
            // The core is nudged 0.006 up and 0.002 outward so its faces don't coincide with the
            // outer flame's faces.
            emitFlame(sink, x + cos * 0.002F, centerY + 0.006F, z + sin * 0.002F, cos, sin,
                    width * 0.42F, height * 0.68F, sideBend * 0.72F, outwardBend * 0.65F,
                    secondary, 0xfff4b0, (int) (alpha * 0.92F));
            // Three of the eight values of the low three bits (0, 1 and 2) add an ember, so
            // roughly 3 in 8 flames get one.
            if ((random & 7) <= 2) {
                // Embers float between 0.72 and 1.37 of the flame's height, so some sit below the
                // tip and some above it. They are shifted up to 0.035 sideways and pushed outward
                // by the flame's own outward bend.
                float emberY = centerY + height * (0.72F + random01(random >>> 11) * 0.65F);
                float emberSide = (random01(random >>> 4) - 0.5F) * 0.07F;
                emitCrossDiamond(sink, x - sin * emberSide + cos * outwardBend, emberY,
                        z + cos * emberSide + sin * outwardBend, cos, sin, width * 0.24F,
                        secondary, 0xfff4b0, (int) (alpha * 0.82F));
            }
        }
    }

    /**
     * Nature draws a ring of swaying stems, each carrying two leaves on alternating sides.
     */
    private static void renderNature(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(20, qualityFactor, 9);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed + i * 0x27d4eb2d);
            float angle = FULL_TURN * i / count;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            // The sway is a small sideways offset along the tangent (at most ±0.025), and it moves
            // the stem top but not its base.
            float sway = FastTrig.sin(age * 0.22F + i * 0.9F) * 0.025F;
            float plantRadius = radius + 0.015F;
            float x = centerX + cos * plantRadius;
            float z = centerZ + sin * plantRadius;
            float height = (0.16F + random01(random >>> 8) * 0.16F) * envelope;
            float stemWidth = 0.008F;
            // The stem ribbon runs from the fixed base up to the swayed top, so it leans instead
            // of sliding as a whole.
            emitVerticalRibbon(sink, x, centerY, z, -sin, cos, stemWidth, x - sin * sway, centerY + height, z + cos * sway,
                    primary, (int) (alpha * 0.78F));
            // The leaf bases use 35% and 70% of the sway so they roughly follow the leaning stem
            // at their heights. Index parity flips the side of each leaf, so the two leaves of one
            // stem point opposite ways and adjacent stems alternate.
            emitLeaf(sink, x - sin * sway * 0.35F, centerY + height * 0.45F, z + cos * sway * 0.35F,
                    cos, sin, ((i & 1) == 0) ? 1.0F : -1.0F, 0.050F, 0.024F, primary, secondary, alpha);
            emitLeaf(sink, x - sin * sway * 0.70F, centerY + height * 0.72F, z + cos * sway * 0.70F,
                    cos, sin, ((i & 1) == 0) ? -1.0F : 1.0F, 0.042F, 0.021F, secondary, primary, (int) (alpha * 0.86F));
        }
    }

    /**
     * Soul draws a slowly rotating ring of floating spirits, each with a tail trailing behind and
     * below it.
     */
    private static void renderSoul(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float progress, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(12, qualityFactor, 6);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed ^ (i * 0x165667b1));
            // The age term turns the whole ring slowly (0.014 radians per unit of age), and the
            // sway then shifts each spirit along its own tangent.
            float angle = FULL_TURN * i / count + age * 0.014F;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float sway = FastTrig.sin(age * 0.19F + i * 1.37F) * (0.025F + random01(random >>> 7) * 0.030F);
            float soulRadius = radius + 0.035F + random01(random >>> 15) * 0.055F;
            float x = centerX + cos * soulRadius - sin * sway;
            float z = centerZ + sin * soulRadius + cos * sway;
            // Each unit of progress lifts every spirit by a further 0.045 of the envelope, on top
            // of its hashed base height of 0.12 to 0.24.
            float y = centerY + (0.120F + random01(random) * 0.120F + progress * 0.045F) * envelope;
            float size = (0.038F + random01(random >>> 20) * 0.014F) * envelope;
            emitSoul(sink, x, y, z, -sin, cos, cos, sin, size, primary, secondary, alpha);
            // The tail starts 0.65 sizes back along the tangent and 0.65 sizes below the spirit's
            // centre, so it hangs behind the direction the ring turns.
            float trailX = x + sin * size * 0.65F;
            float trailZ = z - cos * size * 0.65F;
            emitSoulTrail(sink, trailX, y - size * 0.65F, trailZ, -sin, cos, cos, sin, size * 0.82F, primary, (int) (alpha * 0.62F));
        }
    }

    /**
     * Enchant draws a counter-rotating ring of runes, each with a small diamond at its centre, and
     * then three or four larger eye sigils turning the other way.
     */
    private static void renderEnchant(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(16, qualityFactor, 7);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed + i * 0x7feb352d);
            // The subtracted age term turns the runes the opposite way to the sigils below, and
            // runeRadius swells and shrinks by up to 0.018 with age.
            float angle = FULL_TURN * i / count - age * 0.026F;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float runeRadius = radius + 0.065F + FastTrig.sin(age * 0.18F + i) * 0.018F;
            float x = centerX + cos * runeRadius;
            float z = centerZ + sin * runeRadius;
            float y = centerY + (0.130F + random01(random >>> 8) * 0.130F) * envelope;
            float scale = (0.045F + random01(random) * 0.012F) * envelope;
            // i % 3 cycles through the three rune shapes emitRune knows, so consecutive runes
            // differ.
            emitRune(sink, x, y, z, -sin, cos, cos, sin, scale, i % 3, primary, secondary, alpha);
            emitCrossDiamond(sink, x, y, z, cos, sin, scale * 0.16F, secondary, primary, (int) (alpha * 0.92F));
        }
        // This always gives 3 or 4: below detail 0.875 round(4 * q) is at most 3 and the minimum
        // is 3, while from 0.875 upward it rounds to 4.
        int sigilCount = densityCount(4, qualityFactor, 3);
        for (int i = 0; i < sigilCount; i++) {
            float angle = FULL_TURN * i / sigilCount + age * 0.012F;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float sigilRadius = radius + 0.025F;
            float x = centerX + cos * sigilRadius;
            float z = centerZ + sin * sigilRadius;
            // Odd-indexed sigils sit 0.055 of the envelope higher, so adjacent eyes are staggered.
            float y = centerY + (0.240F + (i & 1) * 0.055F) * envelope;
            float scale = 0.072F * envelope;
            emitOccultEye(sink, x, y, z, -sin, cos, cos, sin, scale, primary, secondary, (int) (alpha * 0.88F));
        }
    }

    /**
     * Wither draws a ring of dark spikes with paler inner spikes, cubes orbiting on every fourth
     * slot, and three skulls turning slowly above.
     */
    private static void renderWither(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(24, qualityFactor, 11);
        for (int i = 0; i < count; i++) {
            // Subtracting the index instead of adding or XOR-ing keeps these hashes apart from the
            // other styles'. Java int overflow wraps, so large products are fine.
            int random = mixHash(seed - i * 0x52dce729);
            float angle = FULL_TURN * i / count;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float spikeRadius = radius + 0.012F;
            float x = centerX + cos * spikeRadius;
            float z = centerZ + sin * spikeRadius;
            float height = (0.130F + random01(random >>> 12) * 0.150F) * envelope;
            float width = 0.036F + random01(random) * 0.026F;
            // The lean alternates sign by index parity, so spikes tilt outward and inward
            // alternately. emitCrystal shifts the apex along the radial direction by this amount.
            float lean = (((i & 1) == 0) ? -1.0F : 1.0F) * (0.035F + random01(random >>> 19) * 0.035F);
            emitCrystal(sink, x, centerY, z, cos, sin, width, width * 0.90F, height, lean, primary, secondary, alpha);
            // The inner spike is raised 0.006 and drawn narrower, shorter and darker so it shows
            // as a core inside the outer spike.
            emitCrystal(sink, x, centerY + 0.006F, z, cos, sin, width * 0.42F, width * 0.50F,
                    height * 0.78F, lean * 0.65F, secondary, 0x17131c, (int) (alpha * 0.82F));
            // Only indices divisible by four get a cube. With 24 slots that is 0, 4, 8, 12, 16 and
            // 20, six cubes in all.
            if ((i & 3) == 0) {
                // Cubes start at their slot angle but drift with age on a wider radius, so they
                // orbit apart from the fixed spikes.
                float orbit = angle + age * 0.035F;
                float cubeRadius = radius + 0.090F;
                float cubeX = centerX + FastTrig.cos(orbit) * cubeRadius;
                float cubeZ = centerZ + FastTrig.sin(orbit) * cubeRadius;
                float cubeY = centerY + (0.200F + random01(random >>> 5) * 0.160F) * envelope;
                emitCube(sink, cubeX, cubeY, cubeZ, 0.018F + random01(random >>> 9) * 0.012F,
                        secondary, (int) (alpha * 0.66F));
            }
        }
        // The three skulls are always present whatever the detail. They are spaced 120 degrees
        // apart, rotate with age, and the middle one (head 1) sits 0.055 of the envelope higher.
        for (int head = 0; head < 3; head++) {
            float angle = FULL_TURN * head / 3.0F - age * 0.009F;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float skullRadius = radius + 0.055F;
            float x = centerX + cos * skullRadius;
            float z = centerZ + sin * skullRadius;
            float y = centerY + (0.270F + ((head == 1) ? 0.055F : 0.0F)) * envelope;
            emitWitherSkull(sink, x, y, z, -sin, cos, cos, sin, 0.058F * envelope, secondary, 0x151119, alpha);
        }
    }

    /**
     * Lightning draws a ring of branched bolts whose heights pulse over time, each drawn twice on
     * the same path: a wide faint glow and then a thin bright core.
     */
    private static void renderLightning(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int count = densityCount(11, qualityFactor, 6);
        for (int i = 0; i < count; i++) {
            int random = mixHash(seed ^ (i * 0x632be59b));
            float angle = FULL_TURN * (i + random01(random) * 0.18F) / count;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            // The pulse stays between 0.76 and 1.0, so a bolt only shrinks by up to a quarter of
            // its height and never vanishes.
            float pulse = 0.88F + FastTrig.sin(age * 1.15F + i * 1.73F) * 0.12F;
            float boltRadius = radius + 0.025F + random01(random >>> 6) * 0.050F;
            float x = centerX + cos * boltRadius;
            float z = centerZ + sin * boltRadius;
            float height = (0.280F + random01(random >>> 14) * 0.250F) * envelope * pulse;
            // bend is a sideways drift of at most ±0.07 that is spread evenly over the height of
            // the bolt.
            float bend = (random01(random >>> 21) - 0.5F) * 0.140F;
            float thickness = 0.012F + random01(random >>> 3) * 0.005F;
            // Both calls get the same random, height and bend, and emitBranchedBolt derives every
            // vertex from those, so the glow (1.85x thickness, half alpha) and the core (0.62x
            // thickness) trace the same zigzag and branches.
            emitBranchedBolt(sink, x, centerY + 0.018F, z, -sin, cos, cos, sin, height, bend,
                    thickness * 1.85F, primary, (int) (alpha * 0.50F), random);
            emitBranchedBolt(sink, x, centerY + 0.018F, z, -sin, cos, cos, sin, height, bend,
                    thickness * 0.62F, secondary, alpha, random);
        }
    }

    /**
     * Galaxy draws three spiral arms of linked stars that wind outward and upward, and then a ring
     * of six core stars turning the opposite way.
     */
    private static void renderGalaxy(int seed, float centerX, float centerY, float centerZ, float radius, int alpha,
            float envelope, float age, float qualityFactor, int primary, int secondary, VertexSink sink) {
        int armNodes = densityCount(12, qualityFactor, 7);
        for (int arm = 0; arm < 3; arm++) {
            float previousX = 0.0F;
            float previousY = 0.0F;
            float previousZ = 0.0F;
            for (int node = 0; node < armNodes; node++) {
                int random = mixHash(seed + arm * 0x632be59b + node * 0x9e3779b9);
                // t runs from 0 at the first node to 1 at the last. Math.max keeps the divisor at
                // least 1 so a single-node arm does not divide by zero.
                float t = (float) node / Math.max(1, armNodes - 1);
                // Across one arm the angle advances 2.35 radians and orbitRadius grows from 0.82
                // to 1.12 of the radius, which gives the spiral shape. The three arms start 120
                // degrees apart.
                float angle = FULL_TURN * arm / 3.0F + age * 0.022F + t * 2.35F;
                float sin = FastTrig.sin(angle);
                float cos = FastTrig.cos(angle);
                float orbitRadius = radius * (0.82F + t * 0.30F) + 0.025F;
                float x = centerX + cos * orbitRadius;
                float z = centerZ + sin * orbitRadius;
                float y = centerY + (0.090F + t * 0.250F + FastTrig.sin(age * 0.17F + node) * 0.018F) * envelope;
                // The previous coordinates only hold a real node from the second pass on, so the
                // link ribbon is skipped for node 0. Ribbons thin from 0.011 at the arm's start to
                // 0.007 at its end, and the middle arm uses the secondary colour.
                if (node > 0) {
                    emitWorldRibbon(sink, previousX, previousY, previousZ, x, y, z,
                            (0.0070F + (1.0F - t) * 0.0040F), arm == 1 ? secondary : primary,
                            (int) (alpha * 0.58F));
                }
                // Stars go on even nodes, and the last node always gets one so each arm ends in a
                // star. Bit 1 of the node index swaps the two colours, so colours alternate along
                // the arm every two nodes.
                if ((node & 1) == 0 || node == armNodes - 1) {
                    float size = (0.018F + random01(random) * 0.025F + (1.0F - t) * 0.008F) * envelope;
                    emitStar(sink, x, y, z, -sin, cos, cos, sin, size,
                            ((node & 2) == 0) ? primary : secondary,
                            ((node & 2) == 0) ? secondary : primary, alpha);
                }
                previousX = x;
                previousY = y;
                previousZ = z;
            }
        }
        // The negative factor makes the core turn against the arms, which advance with +0.022 *
        // age.
        float coreAngle = age * -0.035F;
        for (int i = 0; i < 6; i++) {
            float angle = coreAngle + FULL_TURN * i / 6.0F;
            float sin = FastTrig.sin(angle);
            float cos = FastTrig.cos(angle);
            float coreRadius = radius * 0.92F;
            float x = centerX + cos * coreRadius;
            float z = centerZ + sin * coreRadius;
            float y = centerY + (0.120F + (i & 1) * 0.025F) * envelope;
            emitStar(sink, x, y, z, -sin, cos, cos, sin, 0.035F * envelope, secondary, 0xf8f2ff, alpha);
        }
    }

    /**
     * Draws a six-armed flake in the vertical plane: three full-length bars through the centre at
     * 0, 60 and 120 degrees, so each bar forms two opposite arms. Each arm gets a pair of barbs
     * near its end.
     */
    private static void emitSnowflake(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int primary, int secondary, int alpha) {
        // The 0.0025 floor keeps the bars visible on tiny flakes.
        float thickness = Math.max(0.0025F, size * 0.075F);
        for (int spoke = 0; spoke < 3; spoke++) {
            float angle = (float) Math.PI * spoke / 3.0F;
            float u = FastTrig.cos(angle);
            float v = FastTrig.sin(angle);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ,
                    -u * size, -v * size, u * size, v * size, thickness, spoke == 1 ? secondary : primary, alpha);
            // For each half of the spoke, the anchor sits 62% of the way out. The two barbs start
            // there and point back toward the centre by 0.23 sizes, one angled to each side of the
            // spoke.
            for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
                float side = sideIndex == 0 ? -1.0F : 1.0F;
                float anchorU = u * size * 0.62F * side;
                float anchorV = v * size * 0.62F * side;
                float branchU = -v * size * 0.25F;
                float branchV = u * size * 0.25F;
                emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ,
                        anchorU, anchorV, anchorU - u * size * 0.23F * side + branchU,
                        anchorV - v * size * 0.23F * side + branchV, thickness * 0.82F, secondary, (int) (alpha * 0.90F));
                emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ,
                        anchorU, anchorV, anchorU - u * size * 0.23F * side - branchU,
                        anchorV - v * size * 0.23F * side - branchV, thickness * 0.82F, secondary, (int) (alpha * 0.90F));
            }
        }
    }

    /**
     * Draws a ghost: a diamond head above the anchor point, a tapered body quad that narrows
     * below, and two slanted eye bars on the head.
     */
    private static void emitSoul(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int primary, int secondary, int alpha) {
        float headY = y + size * 0.55F;
        // The head diamond is oriented by the radial vector, so emitCrossDiamond's main face lies
        // in the tangent plane like the rest of the figure.
        emitCrossDiamond(sink, x, headY, z, radialX, radialZ, size * 0.72F, secondary, primary, alpha);
        float bodyTop = size * 0.12F;
        float bodyBottom = -size * 1.75F;
        // The body is 1.32 sizes wide at the top. Its lower corners sit at different depths (-1.75
        // and -1.18 sizes) and widths, so it reads as a skewed, flowing tail instead of a
        // rectangle.
        coloredQuad(sink, x + tangentX * size * 0.66F, y + bodyTop, z + tangentZ * size * 0.66F, secondary,
                x - tangentX * size * 0.66F, y + bodyTop, z - tangentZ * size * 0.66F, secondary,
                x - tangentX * size * 0.20F, y + bodyBottom, z - tangentZ * size * 0.20F, primary,
                x + tangentX * size * 0.18F, y - size * 1.18F, z + tangentZ * size * 0.18F, primary,
                (int) (alpha * 0.82F));
        // Both eyes share this fixed pale tint whatever the style colours are.
        int eyeColor = 0xd9fffa;
        emitRuneBar(sink, x, headY, z, tangentX, tangentZ, radialX, radialZ,
                -size * 0.39F, size * 0.02F, -size * 0.12F, -size * 0.06F, size * 0.065F, eyeColor, alpha);
        emitRuneBar(sink, x, headY, z, tangentX, tangentZ, radialX, radialZ,
                size * 0.12F, -size * 0.06F, size * 0.39F, size * 0.02F, size * 0.065F, eyeColor, alpha);
    }

    /**
     * Two joined bars: the first runs out and down from the anchor, and the second continues back
     * and further down, thinner and fainter, forming a bent wisp.
     */
    private static void emitSoulTrail(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int color, int alpha) {
        float thickness = size * 0.12F;
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, 0.0F,
                size * 0.55F, -size * 0.75F, thickness, color, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, size * 0.55F, -size * 0.75F,
                -size * 0.38F, -size * 1.45F, thickness * 0.72F, color, (int) (alpha * 0.72F));
    }

    /**
     * Draws an eye: four bars trace an almond outline through (-size, 0), (0, 0.56 size), (size,
     * 0) and (0, -0.56 size), with a small diamond as the pupil and two fainter strands hanging
     * from the bottom point.
     */
    private static void emitOccultEye(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int primary, int secondary, int alpha) {
        float thickness = size * 0.085F;
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -size, 0.0F, 0.0F, size * 0.56F, thickness, primary, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, size * 0.56F, size, 0.0F, thickness, secondary, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, size, 0.0F, 0.0F, -size * 0.56F, thickness, primary, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, -size * 0.56F, -size, 0.0F, thickness, secondary, alpha);
        emitCrossDiamond(sink, x, y, z, radialX, radialZ, size * 0.22F, secondary, 0xf6e9ff, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, -size * 0.56F,
                -size * 0.33F, -size * 1.08F, thickness * 0.72F, primary, (int) (alpha * 0.72F));
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, -size * 0.56F,
                size * 0.33F, -size * 1.08F, thickness * 0.72F, secondary, (int) (alpha * 0.72F));
    }

    /**
     * Draws a flat skull in the tangent plane: a cranium quad 2 sizes wide, a narrower jaw
     * trapezoid below it, two slanted eye slits, and three teeth at -0.34, 0 and +0.34 sizes.
     */
    private static void emitWitherSkull(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int boneColor, int voidColor, int alpha) {
        float leftX = x - tangentX * size;
        float leftZ = z - tangentZ * size;
        float rightX = x + tangentX * size;
        float rightZ = z + tangentZ * size;
        coloredQuad(sink, leftX, y - size * 0.62F, leftZ, boneColor, rightX, y - size * 0.62F, rightZ, boneColor,
                rightX, y + size * 0.78F, rightZ, boneColor, leftX, y + size * 0.78F, leftZ, boneColor, alpha);
        coloredQuad(sink, x - tangentX * size * 0.58F, y - size * 1.08F, z - tangentZ * size * 0.58F, boneColor,
                x + tangentX * size * 0.58F, y - size * 1.08F, z + tangentZ * size * 0.58F, boneColor,
                x + tangentX * size * 0.72F, y - size * 0.50F, z + tangentZ * size * 0.72F, boneColor,
                x - tangentX * size * 0.72F, y - size * 0.50F, z - tangentZ * size * 0.72F, boneColor,
                (int) (alpha * 0.92F));
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -size * 0.68F, size * 0.16F,
                -size * 0.12F, -size * 0.04F, size * 0.15F, voidColor, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, size * 0.12F, -size * 0.04F,
                size * 0.68F, size * 0.16F, size * 0.15F, voidColor, alpha);
        for (int tooth = -1; tooth <= 1; tooth++) {
            float toothX = tooth * size * 0.34F;
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, toothX, -size * 0.58F, toothX,
                    -size * 1.02F, size * 0.055F, voidColor, (int) (alpha * 0.90F));
        }
    }

    /**
     * The bolt is built upward in five segments in the vertical plane. Segment k ends at v =
     * height * k / 5, and u = bend * t plus a zigzag offset of 0.018 to 0.056 whose sign flips
     * each segment. The first segment starts at the unshifted origin (0, 0).
     */
    private static void emitBranchedBolt(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float height, float bend, float thickness, int color, int alpha,
            int random) {
        float previousU = 0.0F;
        float previousV = 0.0F;
        for (int segment = 1; segment <= 5; segment++) {
            float t = segment / 5.0F;
            // Each segment gets its own hash from the bolt's random, so the zigzag is fixed per
            // bolt and the same for every pass that uses that random.
            int segmentRandom = mixHash(random + segment * 0x27d4eb2d);
            float direction = ((segment & 1) == 0) ? -1.0F : 1.0F;
            float nextU = bend * t + direction * (0.018F + random01(segmentRandom) * 0.038F);
            float nextV = height * t;
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, previousU, previousV,
                    nextU, nextV, thickness * (1.0F - t * 0.42F), color, alpha);
            // Segments 2 and 3 always branch, and segment 4 branches only when bit 0 of the bolt's
            // random is 0, so a bolt has two or three side branches. Each branch runs 0.055 to
            // 0.13 sideways and climbs 11% to 19% of the height.
            if (segment == 2 || segment == 3 || (segment == 4 && (random & 1) == 0)) {
                float branchSide = ((segmentRandom & 1) == 0) ? -1.0F : 1.0F;
                float branchLength = 0.055F + random01(segmentRandom >>> 9) * 0.075F;
                emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, nextU, nextV,
                        nextU + branchSide * branchLength, nextV + height * (0.11F + random01(segmentRandom >>> 17) * 0.08F),
                        thickness * 0.58F, color, (int) (alpha * 0.82F));
            }
            previousU = nextU;
            previousV = nextV;
        }
    }

    /**
     * Unlike emitRuneBar, the ribbon's width lies flat in the XZ plane, perpendicular to the
     * horizontal direction of travel, while the ends keep their own heights. A segment whose ends
     * share x and z has no horizontal direction, so it is skipped.
     */
    private static void emitWorldRibbon(VertexSink sink, float startX, float startY, float startZ, float endX,
            float endY, float endZ, float halfWidth, int color, int alpha) {
        float dx = endX - startX;
        float dz = endZ - startZ;
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        if (length <= 0.0001F) {
            return;
        }
        float normalX = (-dz / length) * halfWidth;
        float normalZ = (dx / length) * halfWidth;
        int red = ColorUtil.red(color);
        int green = ColorUtil.green(color);
        int blue = ColorUtil.blue(color);
        quad(sink, startX + normalX, startY, startZ + normalZ,
                endX + normalX, endY, endZ + normalZ,
                endX - normalX, endY, endZ - normalZ,
                startX - normalX, startY, startZ - normalZ,
                red, green, blue, alpha);
    }

    /**
     * Builds a four-sided pyramid whose base is a diamond: the front and back points lie halfDepth
     * along the radial direction, and the left and right points lie halfWidth along the tangent.
     * The apex is shifted outward by lean, and a negative lean tilts it toward the centre. The
     * faces alternate primary and secondary colours.
     */
    private static void emitCrystal(VertexSink sink, float x, float y, float z, float radialX, float radialZ,
            float halfWidth, float halfDepth, float height, float lean, int primary, int secondary, int alpha) {
        float tangentX = -radialZ;
        float tangentZ = radialX;
        float frontX = x + radialX * halfDepth;
        float frontZ = z + radialZ * halfDepth;
        float backX = x - radialX * halfDepth;
        float backZ = z - radialZ * halfDepth;
        float leftX = x - tangentX * halfWidth;
        float leftZ = z - tangentZ * halfWidth;
        float rightX = x + tangentX * halfWidth;
        float rightZ = z + tangentZ * halfWidth;
        float apexX = x + radialX * lean;
        float apexZ = z + radialZ * lean;
        int pr = ColorUtil.red(primary);
        int pg = ColorUtil.green(primary);
        int pb = ColorUtil.blue(primary);
        int sr = ColorUtil.red(secondary);
        int sg = ColorUtil.green(secondary);
        int sb = ColorUtil.blue(secondary);
        triangle(sink, frontX, y, frontZ, rightX, y, rightZ, apexX, y + height, apexZ, pr, pg, pb, alpha);
        triangle(sink, rightX, y, rightZ, backX, y, backZ, apexX, y + height, apexZ, sr, sg, sb, alpha);
        triangle(sink, backX, y, backZ, leftX, y, leftZ, apexX, y + height, apexZ, pr, pg, pb, alpha);
        triangle(sink, leftX, y, leftZ, frontX, y, frontZ, apexX, y + height, apexZ, sr, sg, sb, alpha);
    }

    /**
     * A flame is a lower quad from the full-width base up to a narrower waist at 58% of the
     * height, a triangle from the waist to the tip, and a crossing fin in the radial plane at 80%
     * alpha so it still shows edge-on. Colours run from primary at the base to secondary above.
     */
    private static void emitFlame(VertexSink sink, float x, float y, float z, float radialX, float radialZ,
            float width, float height, float sideBend, float outwardBend, int primary, int secondary, int alpha) {
        float tangentX = -radialZ;
        float tangentZ = radialX;
        // The waist takes only 35% of the side bend and 40% of the outward bend, while the tip
        // takes all of it, so the flame curves instead of tilting straight.
        float midX = x + tangentX * sideBend * 0.35F + radialX * outwardBend * 0.40F;
        float midZ = z + tangentZ * sideBend * 0.35F + radialZ * outwardBend * 0.40F;
        float tipX = x + tangentX * sideBend + radialX * outwardBend;
        float tipZ = z + tangentZ * sideBend + radialZ * outwardBend;
        coloredQuad(sink, x - tangentX * width, y, z - tangentZ * width, primary,
                x + tangentX * width, y, z + tangentZ * width, primary,
                midX + tangentX * width * 0.38F, y + height * 0.58F, midZ + tangentZ * width * 0.38F, secondary,
                midX - tangentX * width * 0.38F, y + height * 0.58F, midZ - tangentZ * width * 0.38F, secondary,
                alpha);
        // Repeating the tip as the third and fourth vertices collapses the quad into a triangle,
        // which keeps the output in groups of four vertices.
        coloredQuad(sink, midX - tangentX * width * 0.38F, y + height * 0.58F, midZ - tangentZ * width * 0.38F, secondary,
                midX + tangentX * width * 0.38F, y + height * 0.58F, midZ + tangentZ * width * 0.38F, secondary,
                tipX, y + height, tipZ, secondary,
                tipX, y + height, tipZ, secondary,
                alpha);
        coloredQuad(sink, x - radialX * width * 0.70F, y, z - radialZ * width * 0.70F, primary,
                x + radialX * width * 0.70F, y, z + radialZ * width * 0.70F, primary,
                tipX, y + height, tipZ, secondary,
                tipX, y + height, tipZ, secondary,
                (int) (alpha * 0.80F));
    }

    /**
     * A quad whose base is centred on (x, y, z) and whose top is centred on the separate top
     * point, both halfWidth to either side along the given side vector. Moving the top point leans
     * the ribbon while the base stays planted.
     */
    private static void emitVerticalRibbon(VertexSink sink, float x, float y, float z, float sideX, float sideZ,
            float halfWidth, float topX, float topY, float topZ, int color, int alpha) {
        int red = ColorUtil.red(color);
        int green = ColorUtil.green(color);
        int blue = ColorUtil.blue(color);
        quad(sink,
                x - sideX * halfWidth, y, z - sideZ * halfWidth,
                x + sideX * halfWidth, y, z + sideZ * halfWidth,
                topX + sideX * halfWidth, topY, topZ + sideZ * halfWidth,
                topX - sideX * halfWidth, topY, topZ - sideZ * halfWidth,
                red, green, blue, alpha);
    }

    /**
     * A leaf is a diamond quad from the base to a tip that reaches length along the tangent
     * (flipped by side) plus a quarter of length outward. Its widest points sit at the midpoint,
     * width to either side of the leaf's line.
     */
    private static void emitLeaf(VertexSink sink, float x, float y, float z, float radialX, float radialZ, float side,
            float length, float width, int primary, int secondary, int alpha) {
        float tangentX = -radialZ * side;
        float tangentZ = radialX * side;
        float tipX = x + tangentX * length + radialX * length * 0.25F;
        float tipZ = z + tangentZ * length + radialZ * length * 0.25F;
        float midX = (x + tipX) * 0.5F;
        float midZ = (z + tipZ) * 0.5F;
        // This normal is perpendicular to the tangent in XZ, which works out to ∓radial, so the
        // leaf blade widens in and out from the ring. Its small vertical offsets (+0.30, +0.50 and
        // -0.10 widths) give it a slight twist.
        float normalX = -tangentZ;
        float normalZ = tangentX;
        coloredQuad(sink, x, y, z, primary,
                midX + normalX * width, y + width * 0.30F, midZ + normalZ * width, secondary,
                tipX, y + width * 0.50F, tipZ, primary,
                midX - normalX * width, y - width * 0.10F, midZ - normalZ * width, secondary,
                alpha);
    }

    /**
     * Two crossed diamonds 3 sizes tall and 2 sizes wide: the first faces outward with a colour
     * gradient, and the second lies edge-on along the radial direction in the flat secondary
     * colour at 72% alpha. Together they stay visible from any horizontal viewpoint.
     */
    private static void emitCrossDiamond(VertexSink sink, float x, float y, float z, float radialX, float radialZ,
            float size, int primary, int secondary, int alpha) {
        float tangentX = -radialZ;
        float tangentZ = radialX;
        int sr = ColorUtil.red(secondary);
        int sg = ColorUtil.green(secondary);
        int sb = ColorUtil.blue(secondary);
        coloredQuad(sink, x, y - size * 1.5F, z, primary,
                x + tangentX * size, y, z + tangentZ * size, secondary,
                x, y + size * 1.5F, z, primary,
                x - tangentX * size, y, z - tangentZ * size, secondary,
                alpha);
        quad(sink, x, y - size * 1.5F, z,
                x + radialX * size, y, z + radialZ * size,
                x, y + size * 1.5F, z,
                x - radialX * size, y, z - radialZ * size,
                sr, sg, sb, (int) (alpha * 0.72F));
    }

    private static void emitBolt(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float height, float bend, float thickness, int primary, int secondary, int alpha) {
        float halfHeight = height * 0.5F;
        emitRuneBar(sink, x, y + halfHeight, z, tangentX, tangentZ, radialX, radialZ,
                0.0F, -halfHeight, bend * 0.65F, -height * 0.12F, thickness, primary, alpha);
        emitRuneBar(sink, x, y + halfHeight, z, tangentX, tangentZ, radialX, radialZ,
                bend * 0.65F, -height * 0.12F, -bend * 0.45F, height * 0.18F, thickness, secondary, alpha);
        emitRuneBar(sink, x, y + halfHeight, z, tangentX, tangentZ, radialX, radialZ,
                -bend * 0.45F, height * 0.18F, bend * 0.25F, halfHeight, thickness, primary, alpha);
        emitRuneBar(sink, x, y + halfHeight, z, tangentX, tangentZ, radialX, radialZ,
                -bend * 0.20F, height * 0.14F, -bend * 0.75F - 0.025F, height * 0.31F, thickness * 0.72F,
                secondary, (int) (alpha * 0.72F));
    }

    /**
     * An eight-pointed star: horizontal and vertical bars reach ±size, and two thinner, fainter
     * diagonal bars reach ±0.68 size on each axis, about 0.96 size along the diagonal.
     */
    private static void emitStar(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float size, int primary, int secondary, int alpha) {
        float thickness = size * 0.18F;
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -size, 0.0F, size, 0.0F, thickness, primary, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, -size, 0.0F, size, thickness, secondary, alpha);
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -size * 0.68F, -size * 0.68F,
                size * 0.68F, size * 0.68F, thickness * 0.72F, primary, (int) (alpha * 0.78F));
        emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -size * 0.68F, size * 0.68F,
                size * 0.68F, -size * 0.68F, thickness * 0.72F, secondary, (int) (alpha * 0.78F));
    }

    /**
     * rune 0 draws a diamond outline, rune 1 an X, and any other value an H. Callers pass i % 3,
     * so all three appear.
     */
    private static void emitRune(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float scale, int rune, int primary, int secondary, int alpha) {
        float thickness = scale * 0.18F;
        if (rune == 0) {
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -scale, 0.0F, 0.0F, scale, thickness, primary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, scale, scale, 0.0F, thickness, secondary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, scale, 0.0F, 0.0F, -scale, thickness, primary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, 0.0F, -scale, -scale, 0.0F, thickness, secondary, alpha);
        } else if (rune == 1) {
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -scale, -scale, scale, scale, thickness, primary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -scale, scale, scale, -scale, thickness, secondary, alpha);
        } else {
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -scale * 0.72F, -scale,
                    -scale * 0.72F, scale, thickness, primary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, scale * 0.72F, -scale,
                    scale * 0.72F, scale, thickness, primary, alpha);
            emitRuneBar(sink, x, y, z, tangentX, tangentZ, radialX, radialZ, -scale * 0.72F, 0.0F,
                    scale * 0.72F, 0.0F, thickness, secondary, alpha);
        }
    }

    /**
     * Draws a bar of half-width thickness between two points in the vertical plane of the anchor:
     * u measures along the horizontal tangent and v is plain height. For example, start (-1, 0) to
     * end (1, 0) with thickness 0.1 gives a normal of (0, 0.1), and corners at v = ±0.1. A
     * zero-length bar has no direction and is skipped.
     */
    private static void emitRuneBar(VertexSink sink, float x, float y, float z, float tangentX, float tangentZ,
            float radialX, float radialZ, float startU, float startV, float endU, float endV, float thickness, int color, int alpha) {
        float du = endU - startU;
        float dv = endV - startV;
        float length = (float) Math.sqrt(du * du + dv * dv);
        if (length <= 0.0001F) {
            return;
        }
        float normalU = (-dv / length) * thickness;
        float normalV = (du / length) * thickness;
        // The tangent vector is scaled by the combined u offset and the y axis takes v directly,
        // so every bar stands upright facing along the radial direction.
        float x1 = x + tangentX * (startU + normalU); float y1 = y + startV + normalV; float z1 = z + tangentZ * (startU + normalU);
        float x2 = x + tangentX * (endU + normalU); float y2 = y + endV + normalV; float z2 = z + tangentZ * (endU + normalU);
        float x3 = x + tangentX * (endU - normalU); float y3 = y + endV - normalV; float z3 = z + tangentZ * (endU - normalU);
        float x4 = x + tangentX * (startU - normalU); float y4 = y + startV - normalV; float z4 = z + tangentZ * (startU - normalU);
        int red = ColorUtil.red(color);
        int green = ColorUtil.green(color);
        int blue = ColorUtil.blue(color);
        quad(sink, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, red, green, blue, alpha);
        // Back face with reversed winding, nudged slightly outward
        quad(sink, x4 + radialX * 0.001F, y4, z4 + radialZ * 0.001F,
                x3 + radialX * 0.001F, y3, z3 + radialZ * 0.001F,
                x2 + radialX * 0.001F, y2, z2 + radialZ * 0.001F,
                x1 + radialX * 0.001F, y1, z1 + radialZ * 0.001F,
                red, green, blue, alpha);
    }

    /**
     * Emits six axis-aligned faces of a cube with side 2 * halfSize in one flat colour. The cube
     * does not rotate with the ring.
     */
    private static void emitCube(VertexSink sink, float x, float y, float z, float halfSize, int color, int alpha) {
        int red = ColorUtil.red(color);
        int green = ColorUtil.green(color);
        int blue = ColorUtil.blue(color);
        float x0 = x - halfSize; float x1 = x + halfSize;
        float y0 = y - halfSize; float y1 = y + halfSize;
        float z0 = z - halfSize; float z1 = z + halfSize;
        quad(sink, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, red, green, blue, alpha);
        quad(sink, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, red, green, blue, alpha);
        quad(sink, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, red, green, blue, alpha);
        quad(sink, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, red, green, blue, alpha);
        quad(sink, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, red, green, blue, alpha);
        quad(sink, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, red, green, blue, alpha);
    }

    /**
     * Repeating the third vertex turns a quad into a triangle, so the sink still receives exactly
     * four vertices per primitive.
     */
    private static void triangle(VertexSink sink, float ax, float ay, float az, float bx, float by, float bz,
            float cx, float cy, float cz, int red, int green, int blue, int alpha) {
        quad(sink, ax, ay, az, bx, by, bz, cx, cy, cz, cx, cy, cz, red, green, blue, alpha);
    }

    /**
     * Each vertex has its own colour, which produces gradients, while all four share one alpha.
     */
    private static void coloredQuad(VertexSink sink, float x1, float y1, float z1, int color1,
            float x2, float y2, float z2, int color2, float x3, float y3, float z3, int color3,
            float x4, float y4, float z4, int color4, int alpha) {
        // Every colour goes through ColorUtil, so any alpha bits inside the colour ints are never
        // used here: alpha always comes from the parameter.
        sink.vertex(x1, y1, z1, ColorUtil.red(color1), ColorUtil.green(color1), ColorUtil.blue(color1), alpha);
        sink.vertex(x2, y2, z2, ColorUtil.red(color2), ColorUtil.green(color2), ColorUtil.blue(color2), alpha);
        sink.vertex(x3, y3, z3, ColorUtil.red(color3), ColorUtil.green(color3), ColorUtil.blue(color3), alpha);
        sink.vertex(x4, y4, z4, ColorUtil.red(color4), ColorUtil.green(color4), ColorUtil.blue(color4), alpha);
    }

    /**
     * The same as coloredQuad but with one colour already split into channels, so callers split it
     * once for many quads.
     */
    private static void quad(VertexSink sink, float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue, int alpha) {
        sink.vertex(x1, y1, z1, red, green, blue, alpha);
        sink.vertex(x2, y2, z2, red, green, blue, alpha);
        sink.vertex(x3, y3, z3, red, green, blue, alpha);
        sink.vertex(x4, y4, z4, red, green, blue, alpha);
    }

    /**
     * Only the low byte is used, giving 256 evenly spaced steps from 0.0 to 1.0 inclusive (for
     * example 128 maps to about 0.502). Callers shift the hash to pick a different byte for each
     * property.
     */
    private static float random01(int value) {
        return (value & 255) / 255.0F;
    }

    /**
     * Detail is clamped to 0.35..1.0 before scaling, and the result never drops below the minimum.
     * With fullCount 20, detail 0.6 and minimum 9, the result is round(12.0) = 12. Detail 2.0
     * gives the full 20.
     */
    private static int densityCount(int fullCount, float qualityFactor, int minimum) {
        float clampedDetail = Math.max(0.35F, Math.min(1.0F, qualityFactor));
        return Math.max(minimum, Math.round(fullCount * clampedDetail));
    }

    // Integer bit mixer used to derive stable per-element pseudo-random values
    private static int mixHash(int value) {
        // The alternating xor-shift and multiply steps spread every input bit across the output,
        // so consecutive indices produce unrelated values.
        value ^= value >>> 16;
        value *= 0x7feb352d;
        value ^= value >>> 15;
        value *= 0x846ca68b;
        return value ^ (value >>> 16);
    }

    /**
     * Receives vertices in order, and every caller in this class sends them in groups of four, so
     * the sink can treat each four consecutive calls as one quad, with triangles given as a quad
     * whose last vertex repeats. Colour channels arrive already separated, and alpha is passed as
     * given without clamping here.
     */
    @Environment(EnvType.CLIENT)
    @FunctionalInterface
    public interface VertexSink {
        void vertex(float x, float y, float z, int red, int green, int blue, int alpha);
    }
}
