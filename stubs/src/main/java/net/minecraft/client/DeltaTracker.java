// Stand-in for the game's delta tracker under its Mojang name: the partial tick.
package net.minecraft.client;

public class DeltaTracker {
	public float partialTick;

	public float getGameTimeDeltaPartialTick(boolean runsNormally) {
		return this.partialTick;
	}
}
