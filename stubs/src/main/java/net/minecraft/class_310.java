// Stand-in for the game's client (intermediary name class_310): the world, the player, the open
// screen and the window's scaled size.
package net.minecraft;

public class class_310 {
	private static class_310 instance;

	public class_638 field_1687;
	public class_746 field_1724;
	public class_437 field_1755;
	/** Host side: the window's scaled size that screens lay out in. */
	public int scaledWidth = 427;
	public int scaledHeight = 240;

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	/** Opens a screen, which builds its widgets for the window's size; null closes it. */
	public void method_1507(class_437 screen) {
		this.field_1755 = screen;
		if (screen != null) {
			screen.method_25423(this, this.scaledWidth, this.scaledHeight);
		}
	}
}
