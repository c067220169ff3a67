// Stand-in for the game's client under its Mojang name: the level, the player, the open screen,
// the delta tracker, the game renderer with its camera, and the shared buffer source.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft {
	private static Minecraft instance;

	public ClientLevel level;
	public LocalPlayer player;
	public Screen screen;
	public final GameRenderer gameRenderer = new GameRenderer();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	/** Host side: the partial tick of the frame being drawn, and the window's scaled size. */
	public final DeltaTracker deltaTracker = new DeltaTracker();
	public int guiWidth = 427;
	public int guiHeight = 240;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, this.guiWidth, this.guiHeight);
		}
	}

	public DeltaTracker getDeltaTracker() {
		return this.deltaTracker;
	}

	public RenderBuffers renderBuffers() {
		return this.renderBuffers;
	}
}
