/*
 * Detects the tick on which the player leaves the ground while moving upward, and posts a jump
 * event carrying the last grounded position. onClientTick must run once per tick. It advances the
 * renderer and remembers the ground state between calls so it can see the ground-to-air
 * transition. It clears the renderer and jump state when the player is missing or invalid, as
 * onWorldChanged also does.
 */
package melnono.module;

import melnono.config.MelnoNoConfig;
import melnono.event.EventBus;
import melnono.event.JumpEvent;
import melnono.platform.PlayerState;
import melnono.render.MelnoNoRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MelnoNoModule {
	private static final double MIN_JUMP_VELOCITY = 0.0D;

	private final MelnoNoConfig config;
	private final EventBus eventBus;
	private final MelnoNoRenderer renderer;
	/**
	 * One instance is refilled and posted for every jump, so listeners should copy any values they
	 * need after the call.
	 */
	private final JumpEvent jumpEvent = new JumpEvent();
	private boolean previousOnGround;
	private double lastGroundX;
	private double lastGroundY;
	private double lastGroundZ;

	public MelnoNoModule(MelnoNoConfig config, EventBus eventBus, MelnoNoRenderer renderer) {
		this.config = config;
		this.eventBus = eventBus;
		this.renderer = renderer;
	}

	public void onClientTick(PlayerState player) {
		this.renderer.tick();
		if (player == null || !player.valid()) {
			this.renderer.clear();
			this.resetJumpState();
			return;
		}

		boolean onGround = player.onGround();
		boolean excluded = this.isExcluded(player);
		if (onGround) {
			this.lastGroundX = player.x();
			// The stored height includes the configured ground offset, so the event's y is shifted
			// by that amount from the player's y.
			this.lastGroundY = player.y() + this.config.groundOffset();
			this.lastGroundZ = player.z();
		}

		// Example: on ground last tick, airborne now, not excluded and velocityY 0.42 posts the
		// event; walking off a ledge with velocityY of 0 or below does not.
		if (this.config.enabled()
				&& this.previousOnGround
				&& !onGround
				&& !excluded
				&& player.velocityY() > MIN_JUMP_VELOCITY) {
			this.jumpEvent.set(this.lastGroundX, this.lastGroundY, this.lastGroundZ);
			this.eventBus.post(this.jumpEvent);
		}

		this.previousOnGround = onGround;
	}

	public void onWorldChanged() {
		this.renderer.clear();
		this.resetJumpState();
	}

	private boolean isExcluded(PlayerState player) {
		return player.spectator() || player.flying() || player.swimming() || player.climbing() || player.riding();
	}

	private void resetJumpState() {
		// Treating the player as airborne after a reset means the first grounded tick is needed
		// before any jump can fire.
		this.previousOnGround = false;
		this.lastGroundX = 0.0D;
		this.lastGroundY = 0.0D;
		this.lastGroundZ = 0.0D;
	}
}
