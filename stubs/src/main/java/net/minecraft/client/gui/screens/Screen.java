// Stand-in for the game's screen under its Mojang name: keeps its children, builds them in its init
// from the window size, and passes a click to the active child under the mouse.
package net.minecraft.client.gui.screens;

import host.Canvas;
import host.ScreenBase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen extends ScreenBase {
	protected final Component title;
	protected Minecraft minecraft;
	protected final Font font = new Font();
	public int width;
	public int height;

	protected Screen(Component title) {
		this.title = title;
	}

	/** Called when the screen is opened or the window is resized. */
	public void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.width = width;
		this.height = height;
		repositionElements();
	}

	protected void init() {
	}

	/** Lays the screen out again for its size; by default by rebuilding its widgets. */
	protected void repositionElements() {
		rebuildWidgets();
	}

	protected void rebuildWidgets() {
		clearWidgets();
		init();
	}

	public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
		drawWidgets(context);
	}

	public void onClose() {
		this.minecraft.setScreen(null);
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		add(widget);
		return widget;
	}

	@Override
	public String titleText() {
		return this.title.getString();
	}

	@Override
	public Canvas draw() {
		GuiGraphics context = new GuiGraphics();
		render(context, -1, -1, 0.0F);
		return context;
	}

	@Override
	public void escape() {
		onClose();
	}
}
