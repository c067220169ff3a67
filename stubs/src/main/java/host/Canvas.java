// Part of the stand-in game: the draw context both name sets share (class_332 and GuiGraphics).
// It records the fills and text it is given, and can paint them into a picture.
package host;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Canvas {
	/** The game's font is about 6 px a character and 8 px high. */
	public static final int CHAR_WIDTH = 6;

	private final List<Runnable> ops = new ArrayList<>();
	private Graphics2D target;

	public static int width(String text) {
		return text.length() * CHAR_WIDTH;
	}

	public void fill(int x1, int y1, int x2, int y2, int argb) {
		this.ops.add(() -> {
			this.target.setColor(new Color(argb, true));
			this.target.fillRect(Math.min(x1, x2) * 2, Math.min(y1, y2) * 2, Math.abs(x2 - x1) * 2, Math.abs(y2 - y1) * 2);
		});
	}

	public void text(String text, int x, int y, int color, boolean centered) {
		int left = centered ? x - width(text) / 2 : x;
		this.ops.add(() -> {
			// Text colours given without alpha are opaque, as in the game.
			this.target.setColor(new Color(color >>> 24 == 0 ? color | 0xFF000000 : color, true));
			this.target.drawString(text, left * 2, y * 2 + 14);
		});
	}

	/** Paints what was recorded at twice the scaled size over the game's dimmed background. */
	public void paint(int width, int height, Path file) throws IOException {
		BufferedImage image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB);
		this.target = image.createGraphics();
		this.target.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		this.target.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 20));
		this.target.setColor(new Color(0xFF202428, true));
		this.target.fillRect(0, 0, width * 2, height * 2);
		this.ops.forEach(Runnable::run);
		this.target.dispose();
		ImageIO.write(image, "png", file.toFile());
	}
}
