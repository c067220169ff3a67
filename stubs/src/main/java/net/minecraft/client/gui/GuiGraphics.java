// Stand-in for the game's draw context under its Mojang name; it records what it is given.
package net.minecraft.client.gui;

import host.Canvas;

import net.minecraft.network.chat.Component;

public class GuiGraphics extends Canvas {
	public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
		text(text.getString(), centerX, y, color, true);
	}

	public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
		text(text, x, y, color, false);
	}

	public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(text.getString(), x, y, color, false);
	}
}
