// Stand-in for the game's extracted camera state under its Mojang name.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
	public boolean initialized;
	public Vec3 pos;
}
