/*
 * Feeds MelnoNoModule hand-built PlayerState ticks and records each JumpEvent it posts on a real
 * EventBus, so a test counts jumps by the list's size. state fixes x at 3 and z at -2 and sets up
 * to five exclusion flags in PlayerState's order: spectator, flying, swimming, climbing, riding.
 */
package melnono.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import melnono.config.MelnoNoConfig;
import melnono.event.EventBus;
import melnono.event.JumpEvent;
import melnono.platform.PlayerState;
import melnono.render.MelnoNoRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What counts as a jump: the module posts to the bus, and the test listens there as the renderer
 * does.
 */
class MelnoNoModuleTest {
	@TempDir
	Path dir;
	private MelnoNoConfig config;
	private MelnoNoModule module;
	private final List<double[]> jumps = new ArrayList<>();

	@BeforeEach
	void start() {
		this.config = MelnoNoConfig.load(this.dir.resolve("melnono.json"));
		EventBus bus = new EventBus();
		// Coordinates are copied into a new array at each post because set may overwrite the event
		// afterwards.
		bus.register(JumpEvent.class, event -> this.jumps.add(new double[] {event.x(), event.y(), event.z()}));
		this.module = new MelnoNoModule(this.config, bus, new MelnoNoRenderer(this.config));
	}

	private static PlayerState state(boolean onGround, double y, double velocityY, boolean... exclusions) {
		boolean[] flags = new boolean[5];
		for (int i = 0; i < exclusions.length; i++) {
			flags[i] = exclusions[i];
		}
		return new PlayerState(true, onGround, flags[0], flags[1], flags[2], flags[3], flags[4], 3.0D, y, -2.0D, velocityY);
	}

	private int jumpsAfter(PlayerState... ticks) {
		// Cleared first so the count covers only these ticks; the module keeps its previous-tick
		// state between calls.
		this.jumps.clear();
		for (PlayerState tick : ticks) {
			this.module.onClientTick(tick);
		}
		return this.jumps.size();
	}

	@Test
	void takeOffWithUpwardVelocityPostsTheGroundPointOnce() {
		assertEquals(1, jumpsAfter(state(true, 64.0D, 0.0D), state(false, 64.4D, 0.42D), state(false, 64.8D, 0.3D)));
		double[] jump = this.jumps.get(0);
		assertEquals(3.0D, jump[0]);
		// The posted y is the grounded tick's y plus the config's ground offset, not the airborne
		// y.
		assertEquals(64.0D + this.config.groundOffset(), jump[1]);
		assertEquals(-2.0D, jump[2]);
	}

	@Test
	void leavingTheGroundFlatOrDownwardIsNoJump() {
		assertEquals(0, jumpsAfter(state(true, 64.0D, 0.0D), state(false, 64.0D, 0.0D)));
		// Leaving the ground with zero or falling vertical velocity posts nothing.
		assertEquals(0, jumpsAfter(state(true, 64.0D, 0.0D), state(false, 63.9D, -0.08D)));
	}

	@Test
	void eachExclusionAndTheDisabledModStopJumps() {
		for (int excluded = 0; excluded < 5; excluded++) {
			boolean[] flags = new boolean[5];
			flags[excluded] = true;
			PlayerState airborne = state(false, 64.4D, 0.42D, flags[0], flags[1], flags[2], flags[3], flags[4]);
			assertEquals(0, jumpsAfter(state(true, 64.0D, 0.0D), airborne), "exclusion " + excluded);
		}
		this.config.setEnabled(false);
		assertEquals(0, jumpsAfter(state(true, 64.0D, 0.0D), state(false, 64.4D, 0.42D)));
	}

	@Test
	void theFirstTickAfterAResetIsNeverATakeOff() {
		this.module.onClientTick(state(true, 64.0D, 0.0D));
		this.module.onWorldChanged();
		// After onWorldChanged, or after an invalid tick, an airborne tick has no grounded tick
		// before it and posts nothing.
		assertEquals(0, jumpsAfter(state(false, 64.4D, 0.42D)));
		this.module.onClientTick(state(true, 64.0D, 0.0D));
		assertEquals(0, jumpsAfter(PlayerState.invalid(), state(false, 64.4D, 0.42D)));
	}
}
