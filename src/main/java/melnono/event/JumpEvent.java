package melnono.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Take-off point of a jump. One instance is reused for every post, so set overwrites it.
 */
@Environment(EnvType.CLIENT)
public final class JumpEvent implements Event {
	private double x;
	private double y;
	private double z;

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double x() {
		return this.x;
	}

	public double y() {
		return this.y;
	}

	public double z() {
		return this.z;
	}
}
