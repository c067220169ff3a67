// Stand-in for the game's local player (intermediary name class_746), answering from the pose the
// stand-in launcher puts it in.
package net.minecraft;

import host.Pose;

public class class_746 {
	private final Pose pose;
	private final class_1656 abilities = new class_1656();

	public class_746(Pose pose) {
		this.pose = pose;
		this.abilities.field_7479 = pose.flying();
	}

	public boolean method_24828() {
		return this.pose.onGround();
	}

	public boolean method_7325() {
		return this.pose.spectator();
	}

	public class_1656 method_31549() {
		return this.abilities;
	}

	public boolean method_5681() {
		return this.pose.swimming();
	}

	public boolean method_6101() {
		return this.pose.climbing();
	}

	public boolean method_5765() {
		return this.pose.riding();
	}

	public double method_23317() {
		return this.pose.x();
	}

	public double method_23318() {
		return this.pose.y();
	}

	public double method_23321() {
		return this.pose.z();
	}

	/**
	 * In this stub only the vertical speed comes through and x and z are always zero, unlike the
	 * game, where the player's velocity has all three components.
	 */
	public class_243 method_18798() {
		return new class_243(0.0D, this.pose.velocityY(), 0.0D);
	}
}
