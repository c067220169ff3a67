// Stand-in for the game's frame targets under their Mojang name: the handle of the main target.
package net.minecraft.client.renderer;

public class LevelTargetBundle {
	public Object main = new Object();
}
