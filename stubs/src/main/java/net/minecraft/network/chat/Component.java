// Stand-in for the game's text under its Mojang name: literal or translatable.
package net.minecraft.network.chat;

import host.Text;

public final class Component extends Text {
	private Component(String key, Object[] args, boolean translatable) {
		super(key, args, translatable);
	}

	public static Component translatable(String key) {
		return new Component(key, new Object[0], true);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args, true);
	}

	public static Component literal(String text) {
		return new Component(text, new Object[0], false);
	}

	public static Component empty() {
		return literal("");
	}
}
