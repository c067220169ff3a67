// Stand-in for the game's font under its Mojang name: text width only.
package net.minecraft.client.gui;

import host.Canvas;

public class Font {
	public int width(String text) {
		return Canvas.width(text);
	}
}
