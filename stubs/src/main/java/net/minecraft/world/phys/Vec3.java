// Stand-in for the game's 3D vector under its Mojang name. It extends the intermediary class_243,
// since both name the one game class.
package net.minecraft.world.phys;

import net.minecraft.class_243;

public class Vec3 extends class_243 {
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		super(x, y, z);
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
