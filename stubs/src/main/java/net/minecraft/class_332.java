// Stand-in for the game's draw context (intermediary name class_332); it records what it is given.
package net.minecraft;

import host.Canvas;

public class class_332 extends Canvas {
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		fill(x1, y1, x2, y2, color);
	}

	/** A vertical gradient, recorded as its top colour. */
	public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
		fill(x1, y1, x2, y2, colorStart);
	}

	public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
		text(text.getString(), centerX, y, color, true);
	}

	public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
		text(text.getString(), x, y, color, false);
	}

	public void method_25303(class_327 font, String text, int x, int y, int color) {
		text(text, x, y, color, false);
	}
}
