// Stand-in for the game's text renderer (intermediary name class_327): text width only.
package net.minecraft;

import host.Canvas;

public class class_327 {
	public int method_1727(String text) {
		return Canvas.width(text);
	}
}
