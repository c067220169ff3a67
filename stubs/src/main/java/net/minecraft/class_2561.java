// Stand-in for the game's text (intermediary name class_2561): literal or translatable.
package net.minecraft;

import host.Text;

/**
 * These factories return this final class, whereas the game's return mutable text that can take
 * styles and siblings.
 */
public final class class_2561 extends Text {
	private class_2561(String key, Object[] args, boolean translatable) {
		super(key, args, translatable);
	}

	public static class_2561 method_43471(String key) {
		return new class_2561(key, new Object[0], true);
	}

	public static class_2561 method_43469(String key, Object... args) {
		return new class_2561(key, args, true);
	}

	public static class_2561 method_43470(String text) {
		return new class_2561(text, new Object[0], false);
	}
}
