// Stand-in for the game's camera under its Mojang name: its position only.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
	public Vec3 position;

	public Vec3 getPosition() {
		return this.position;
	}
}
