/*
 * Approximates sin and cos by linear interpolation in 4096-step lookup tables that span one full
 * turn in radians. The tables are built once in the static initializer. Any angle, including a
 * negative one, wraps into the table range.
 */
package melnono.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class FastTrig {
	private static final int TABLE_BITS = 12;
	private static final int TABLE_SIZE = 1 << TABLE_BITS;
	private static final int TABLE_MASK = TABLE_SIZE - 1;
	private static final float FULL_TURN = (float) (Math.PI * 2.0D);
	private static final float INDEX_SCALE = TABLE_SIZE / FULL_TURN;
	/**
	 * One extra entry lets interpolate read index+1 at the last step without wrapping.
	 */
	private static final float[] SIN = new float[TABLE_SIZE + 1];
	private static final float[] COS = new float[TABLE_SIZE + 1];

	static {
		for (int i = 0; i <= TABLE_SIZE; i++) {
			double angle = Math.PI * 2.0D * i / TABLE_SIZE;
			SIN[i] = (float) Math.sin(angle);
			COS[i] = (float) Math.cos(angle);
		}
	}

	private FastTrig() {
	}

	static float sin(float angle) {
		return interpolate(SIN, angle);
	}

	static float cos(float angle) {
		return interpolate(COS, angle);
	}

	private static float interpolate(float[] table, float angle) {
		float position = angle * INDEX_SCALE;
		int lower = (int) position;
		// The cast truncates toward zero, so a negative position steps down to its floor; e.g.
		// -0.5 gives lower -1 and fraction 0.5.
		if (position < lower) {
			lower--;
		}

		float fraction = position - lower;
		// Masking wraps any lower, including a negative one, into 0..4095; e.g. -1 becomes 4095.
		int index = lower & TABLE_MASK;
		return table[index] + (table[index + 1] - table[index]) * fraction;
	}
}
