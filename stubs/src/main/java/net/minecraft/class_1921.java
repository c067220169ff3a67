// Stand-in for the game's render layer (intermediary name class_1921): a name and the vertex
// elements its format needs after the position. One layer per kind, whatever the texture.
package net.minecraft;

public final class class_1921 {
	public static final int COLOR = 1;
	public static final int TEXTURE = 2;
	public static final int OVERLAY = 4;
	public static final int LIGHT = 8;
	public static final int NORMAL = 16;

	private static final class_1921 LIGHTNING = new class_1921("lightning", COLOR);
	private static final class_1921 TEXT_POLYGON_OFFSET = new class_1921("text_polygon_offset", COLOR | TEXTURE | LIGHT);
	private static final class_1921 ENTITY_TRANSLUCENT = new class_1921("entity_translucent", COLOR | TEXTURE | OVERLAY | LIGHT | NORMAL);

	private final String name;
	final int elements;

	private class_1921(String name, int elements) {
		this.name = name;
		this.elements = elements;
	}

	/** Position and colour, blended additively. */
	public static class_1921 method_23593() {
		return LIGHTNING;
	}

	/** Colour, texture and light, pushed toward the camera to sit on a surface. */
	public static class_1921 method_45787(class_2960 texture) {
		return TEXT_POLYGON_OFFSET;
	}

	/** The entity format: colour, texture, overlay, light and normal. */
	public static class_1921 method_23580(class_2960 texture) {
		return ENTITY_TRANSLUCENT;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
