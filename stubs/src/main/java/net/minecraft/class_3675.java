// Stand-in for the game's input utilities (intermediary name class_3675): the key type only.
package net.minecraft;

public final class class_3675 {
	private class_3675() {
	}

	public enum class_307 {
		field_1668
	}
}
