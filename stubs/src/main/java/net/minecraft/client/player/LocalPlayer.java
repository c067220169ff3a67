// Stand-in for the game's local player under its Mojang name, answering from the pose the
// stand-in launcher puts it in.
package net.minecraft.client.player;

import host.Pose;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
	private final Pose pose;
	private final Abilities abilities = new Abilities();

	public LocalPlayer(Pose pose) {
		this.pose = pose;
		this.abilities.flying = pose.flying();
	}

	public boolean onGround() {
		return this.pose.onGround();
	}

	public boolean isSpectator() {
		return this.pose.spectator();
	}

	public Abilities getAbilities() {
		return this.abilities;
	}

	public boolean isSwimming() {
		return this.pose.swimming();
	}

	public boolean onClimbable() {
		return this.pose.climbing();
	}

	public boolean isPassenger() {
		return this.pose.riding();
	}

	public double getX() {
		return this.pose.x();
	}

	public double getY() {
		return this.pose.y();
	}

	public double getZ() {
		return this.pose.z();
	}

	/**
	 * Only vertical velocity comes through; x and z are always zero, unlike the game's full motion
	 * vector.
	 */
	public Vec3 getDeltaMovement() {
		return new Vec3(0.0D, this.pose.velocityY(), 0.0D);
	}
}
