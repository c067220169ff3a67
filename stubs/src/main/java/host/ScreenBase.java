// Part of the stand-in game: what a screen of both name sets shares: its children, the click that
// goes to the active child under the mouse, and what its render method drew.
package host;

import java.util.ArrayList;
import java.util.List;

public abstract class ScreenBase {
	private final List<Widget> children = new ArrayList<>();

	public List<Widget> widgets() {
		return this.children;
	}

	protected void clearWidgets() {
		this.children.clear();
	}

	protected void add(Widget widget) {
		this.children.add(widget);
	}

	public boolean click(double mouseX, double mouseY) {
		// A copy, since a click may rebuild the children (a tab switch does).
		for (Widget widget : List.copyOf(this.children)) {
			if (widget.click(mouseX, mouseY)) {
				return true;
			}
		}
		return false;
	}

	protected void drawWidgets(Canvas canvas) {
		this.children.forEach(widget -> widget.draw(canvas));
	}

	public abstract String titleText();

	/** Runs the screen's own render method on a fresh canvas and returns what it drew. */
	public abstract Canvas draw();

	/** The Escape key. */
	public abstract void escape();
}
