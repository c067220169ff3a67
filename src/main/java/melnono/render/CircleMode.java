/*
 * Lists the circle render modes, cycles through them in declaration order and parses stored names
 * case-insensitively with a fallback.
 */
package melnono.render;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CircleMode {
	CLASSIC,
	DOUBLE,
	SHOCKWAVE,
	GRADIENT,
	RGB,
	ENERGY_WALL;

	public CircleMode next() {
		CircleMode[] values = values();
		int nextIndex = this.ordinal() + 1;
		// ENERGY_WALL wraps back to CLASSIC.
		if (nextIndex >= values.length) {
			nextIndex = 0;
		}
		return values[nextIndex];
	}

	public static CircleMode parse(String value, CircleMode fallback) {
		if (value == null) {
			return fallback;
		}

		// GLOW and HEXAGON are accepted as aliases for SHOCKWAVE and CLASSIC, compared without
		// trimming.
		if ("GLOW".equalsIgnoreCase(value)) {
			return SHOCKWAVE;
		}
		if ("HEXAGON".equalsIgnoreCase(value)) {
			return CLASSIC;
		}

		// Surrounding whitespace is trimmed, and any unknown name returns fallback.
		try {
			return CircleMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			return fallback;
		}
	}
}
