// Stand-in for the game's screen (intermediary name class_437): keeps its children, builds them in
// its init from the window size, and passes a click to the active child under the mouse.
package net.minecraft;

import host.Canvas;
import host.ScreenBase;

public class class_437 extends ScreenBase {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	protected final class_327 field_22793 = new class_327();
	public int field_22789;
	public int field_22790;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Called when the screen is opened or the window is resized. */
	public void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22789 = width;
		this.field_22790 = height;
		method_37067();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		drawWidgets(context);
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	protected void method_37067() {
		clearWidgets();
	}

	protected <T extends class_339> T method_37063(T widget) {
		add(widget);
		return widget;
	}

	@Override
	public String titleText() {
		return this.field_22785.getString();
	}

	@Override
	public Canvas draw() {
		class_332 context = new class_332();
		method_25394(context, -1, -1, 0.0F);
		return context;
	}

	@Override
	public void escape() {
		method_25419();
	}
}
