/*
 * Holds the mutable state of one animated circle, which the pool reuses instead of allocating a
 * new one. activate copies every visual setting, packs both colors into RGB ints and derives 64
 * per-segment random pairs from visualSeed. It then restarts the age at zero and marks the effect
 * active. tick ages an active effect and clears active once lifetimeTicks is reached. Renderers
 * read the fields directly, and read the per-segment randoms through sparkRandom and
 * sparkSourceRandom.
 */
package melnono.render;

import melnono.config.GradientType;
import melnono.util.ColorUtil;
import melnono.util.Easing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CircleEffect {
	static final int SPARK_SEGMENTS = 64;

	double x;
	double y;
	double z;
	CircleMode mode;
	MelnoNoStyle style;
	boolean particlesEnabled;
	GradientType gradientType;
	Easing easing;
	float radius;
	int lifetimeTicks;
	float thickness;
	float opacity;
	int red;
	int green;
	int blue;
	int gradientRed;
	int gradientGreen;
	int gradientBlue;
	int primaryRgb;
	int secondaryRgb;
	float rgbSpeed;
	int visualSeed;
	int ageTicks;
	boolean active;

	/**
	 * Each entry packs two 32-bit values: the source random in the high half and the other random
	 * in the low half.
	 */
	private final long[] sparkData = new long[SPARK_SEGMENTS];

	void activate(
			double x,
			double y,
			double z,
			CircleMode mode,
			MelnoNoStyle style,
			boolean particlesEnabled,
			GradientType gradientType,
			Easing easing,
			float radius,
			int lifetimeTicks,
			float thickness,
			float opacity,
			int red,
			int green,
			int blue,
			int gradientRed,
			int gradientGreen,
			int gradientBlue,
			float rgbSpeed,
			int visualSeed) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.mode = mode;
		this.style = style;
		this.particlesEnabled = particlesEnabled;
		this.gradientType = gradientType;
		this.easing = easing;
		this.radius = radius;
		this.lifetimeTicks = lifetimeTicks;
		this.thickness = thickness;
		this.opacity = opacity;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.gradientRed = gradientRed;
		this.gradientGreen = gradientGreen;
		this.gradientBlue = gradientBlue;
		this.primaryRgb = ColorUtil.rgb(red, green, blue);
		this.secondaryRgb = ColorUtil.rgb(gradientRed, gradientGreen, gradientBlue);
		this.rgbSpeed = rgbSpeed;
		this.visualSeed = visualSeed;
		// Spark data depends only on visualSeed, so the seed must be assigned before this call.
		this.prepareSparkData();
		this.ageTicks = 0;
		this.active = true;
	}

	int sparkRandom(int segment) {
		// The narrowing cast keeps only the low 32 bits.
		return (int) this.sparkData[segment];
	}

	int sparkSourceRandom(int segment) {
		// The unsigned shift brings the high half down without sign fill.
		return (int) (this.sparkData[segment] >>> 32);
	}

	void tick() {
		if (!this.active) {
			return;
		}

		this.ageTicks++;
		// Example: lifetimeTicks of 1 or less deactivates on the first tick, because ageTicks
		// becomes 1.
		if (this.ageTicks >= this.lifetimeTicks) {
			this.active = false;
		}
	}

	private void prepareSparkData() {
		for (int segment = 0; segment < this.sparkData.length; segment++) {
			// Multiplication binds tighter than XOR, so the segment is scaled before it is mixed
			// with the seed, which varies the input per segment.
			int random = mixHash(this.visualSeed ^ segment * 0x45D9F3B);
			int sourceRandom = mixHash(this.visualSeed + segment * 0x6D2B79F5);
			// Masking the low value stops its sign bit from extending over the high half.
			this.sparkData[segment] = ((long) sourceRandom << 32) | (random & 0xFFFFFFFFL);
		}
	}

	/**
	 * Scrambles bits with alternating xor-shifts and wrapping multiplications, so small input
	 * changes spread across the output.
	 */
	private static int mixHash(int value) {
		value ^= value >>> 16;
		value *= 0x7FEB352D;
		value ^= value >>> 15;
		value *= 0x846CA68B;
		return value ^ (value >>> 16);
	}
}
