/*
 * Builds a class_5676 that cycles through every MelnoNoStyle value, starts at the given one, and
 * passes each pick to the caller's consumer.
 */
package melnono.config;

import java.util.Locale;
import java.util.function.Consumer;

import melnono.render.MelnoNoStyle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5676;

/**
 * Builds the style cycling button for MelnoNoConfigScreen; the Fabric twin of the CycleButton that
 * MelnoNoForgeConfigScreen builds.
 */
@Environment(EnvType.CLIENT)
final class StyleCycleButtonFactory {
	private StyleCycleButtonFactory() {
	}

	static class_5676<MelnoNoStyle> create(int x, int y, int width, int height, MelnoNoStyle initial, Consumer<MelnoNoStyle> callback) {
		// Each value's label is the key melnono.style. plus its name lower-cased with ROOT, so the
		// key never depends on the locale; ICE becomes melnono.style.ice.
		return class_5676.method_32606((MelnoNoStyle style) -> class_2561.method_43471("melnono.style." + style.name().toLowerCase(Locale.ROOT)))
				.method_32624(MelnoNoStyle.values())
				.method_32619(initial)
				.method_32617(x, y, width, height, class_2561.method_43471("melnono.config.style"), (button, style) -> callback.accept(style));
	}
}
