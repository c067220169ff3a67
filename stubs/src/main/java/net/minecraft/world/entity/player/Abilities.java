// Stand-in for the game's player abilities under their Mojang name; flying only.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean flying;
}
