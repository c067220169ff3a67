package melnono.platform;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One tick's sample of the local player, built by each loader's factory from its own game names.
 */
@Environment(EnvType.CLIENT)
public record PlayerState(
		boolean valid,
		boolean onGround,
		boolean spectator,
		boolean flying,
		boolean swimming,
		boolean climbing,
		boolean riding,
		double x,
		double y,
		double z,
		double velocityY) {
	private static final PlayerState INVALID = new PlayerState(false, false, false, false, false, false, false, 0.0D, 0.0D, 0.0D, 0.0D);

	/**
	 * Stands for a tick with no client, world or player.
	 */
	public static PlayerState invalid() {
		return INVALID;
	}
}
