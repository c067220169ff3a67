// Stand-in for the game's resource identifier (intermediary name class_2960).
package net.minecraft;

public record class_2960(String namespace, String path) {
	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}
}
