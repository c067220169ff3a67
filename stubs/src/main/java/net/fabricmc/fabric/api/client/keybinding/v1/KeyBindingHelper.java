// Stand-in for Fabric API's KeyBindingHelper: keeps each registered key binding so the stand-in
// launcher can press it.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	private static final List<class_304> REGISTERED = new ArrayList<>();

	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 binding) {
		REGISTERED.add(binding);
		return binding;
	}

	/** Host side: the bindings in the game's controls list. */
	public static List<class_304> registered() {
		return REGISTERED;
	}
}
