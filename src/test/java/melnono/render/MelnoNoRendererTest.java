/*
 * Drives MelnoNoRenderer with JumpEvents at y 64 and counts the quads one render call sends to a
 * fresh class_4597.class_4598; the camera sits at y 65.62 and particles start off, so counts come
 * from the rings alone. It also checks MelnoNoModernGeometry's dash turning directly, and
 * CircleEffectPool's expiry and reuse of its objects.
 */
package melnono.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import melnono.config.GradientType;
import melnono.config.MelnoNoConfig;
import melnono.event.JumpEvent;
import melnono.util.Easing;

import net.minecraft.class_243;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MelnoNoRendererTest {
	private static final class_243 CAMERA = new class_243(0.0D, 65.62D, 0.0D);

	@TempDir
	Path dir;
	private MelnoNoConfig config;
	private MelnoNoRenderer renderer;

	@BeforeEach
	void start() {
		this.config = MelnoNoConfig.load(this.dir.resolve("melnono.json"));
		this.config.setParticlesEnabled(false);
		this.renderer = new MelnoNoRenderer(this.config);
	}

	private void jump(double x, double z) {
		JumpEvent event = new JumpEvent();
		event.set(x, 64.0D, z);
		this.renderer.spawn(event);
	}

	/** Draws one frame and returns how many quads reached the buffers. */
	private int quads() {
		class_4597.class_4598 consumers = new class_4597.class_4598();
		// The partial tick 0.5 adds half a tick to each effect's age, so 39 ticks of a 40-tick
		// life read as 98.75%.
		this.renderer.render(new Matrix4f(), consumers, CAMERA, 0.5F);
		consumers.method_22993();
		// drawn is read after method_22993; the total vertex count divided by four gives the
		// quads.
		return consumers.drawn().values().stream().mapToInt(List::size).sum() / 4;
	}

	@Test
	void spawnsStopAtTheEffectCap() {
		this.config.setMaxEffects(8);
		jump(0.0D, 0.0D);
		this.renderer.tick();
		// one is a single effect's quad count, so nine spawns against a cap of eight must draw
		// exactly eight times that.
		int one = quads();
		this.renderer.clear();
		for (int i = 0; i < 9; i++) {
			jump(0.0D, 0.0D);
		}
		this.renderer.tick();
		assertEquals(8 * one, quads());
	}

	@Test
	void effectsPastTheRenderDistanceOrFadedToNothingAreSkipped() {
		jump(100.0D, 0.0D);
		this.renderer.tick();
		// At x 100 the effect lies beyond the render distance and draws nothing; at x 90 it is
		// drawn.
		assertEquals(0, quads());
		jump(90.0D, 0.0D);
		assertTrue(quads() > 0);

		this.renderer.clear();
		this.config.setOpacity(0.05D);
		this.config.setLifetimeTicks(40);
		jump(0.0D, 0.0D);
		for (int i = 0; i < 39; i++) {
			this.renderer.tick();
		}
		// 0.05 opacity at 98.75% of its life rounds to alpha 0.
		assertEquals(0, quads());
	}

	@Test
	void everyModeAndEveryStyleDrawsGeometry() {
		for (CircleMode mode : CircleMode.values()) {
			this.renderer.clear();
			this.config.setMode(mode);
			jump(0.0D, 0.0D);
			this.renderer.tick();
			this.renderer.tick();
			assertTrue(quads() > 0, mode.name());
		}
		this.config.setMode(CircleMode.CLASSIC);
		this.renderer.clear();
		jump(0.0D, 0.0D);
		this.renderer.tick();
		this.renderer.tick();
		// ringOnly is CLASSIC without particles; each style with particles on must draw more than
		// that.
		int ringOnly = quads();
		this.config.setParticlesEnabled(true);
		for (MelnoNoStyle style : MelnoNoStyle.values()) {
			this.renderer.clear();
			this.config.setStyle(style);
			jump(0.0D, 0.0D);
			this.renderer.tick();
			this.renderer.tick();
			assertTrue(quads() > ringOnly, style.name());
		}
	}

	@Test
	void segmentedRingDashesTurnWithTheirAngleEitherWay() {
		// DOUBLE turns 1 of every 3 segments by +0.055 rad a tick at height 0.0012, CLASSIC 2 of
		// every 4 by -0.045 at 0.0008.
		assertDashesTurned(CircleMode.DOUBLE, 0.0012F, 0.055D, 3, 1);
		assertDashesTurned(CircleMode.CLASSIC, 0.0008F, -0.045D, 4, 2);
	}

	/**
	 * At the age that turns the ring 1.5 of its 64 segments, each dash starts on a visible segment
	 * turned that far.
	 */
	private static void assertDashesTurned(CircleMode mode, float height, double speed, int stride, int visible) {
		double segment = Math.PI * 2.0D / 64.0D;
		// Chosen so speed times age turns the ring 1.5 segments: 1.5 times 0.0982 over 0.055 is
		// about 2.68 ticks for DOUBLE.
		float age = (float) (1.5D * segment / Math.abs(speed));
		List<float[]> vertices = new ArrayList<>();
		MelnoNoModernGeometry.render(mode, 0.0F, 0.0F, 0.0F, 1.0F, 0.1F, 0xFF0000, 0x0000FF, 255, 0.5F, age, 1.0F, 64,
				(x, y, z, red, green, blue, alpha) -> {
					// Only vertices at the dash height are kept, leaving out geometry drawn at
					// other heights.
					if (y == height) {
						vertices.add(new float[] {x, z});
					}
				});
		assertTrue(vertices.size() >= 4, mode.name());
		// Each quad starts at its outer A corner.
		for (int i = 0; i < vertices.size(); i += 4) {
			// Removing the turn of speed times age must land each dash start on a whole segment
			// index, which floorMod then checks is a visible one in its stride.
			double turned = (Math.atan2(vertices.get(i)[1], vertices.get(i)[0]) - speed * age) / segment;
			long index = Math.round(turned);
			assertEquals(index, turned, 0.01D, mode.name());
			assertTrue(Math.floorMod(Math.floorMod(index, 64), stride) < visible, mode.name() + " dash on segment " + index);
		}
	}

	@Test
	void poolRemovesExpiredEffectsAndReusesSlotsAfterAClear() {
		CircleEffectPool pool = new CircleEffectPool();
		CircleEffect first = spawn(pool, 1);
		CircleEffect second = spawn(pool, 3);
		// Lifetimes of 1 and 3: one tick expires the first and keeps the second, which moves to
		// slot 0.
		pool.tick();
		assertEquals(1, pool.activeCount());
		assertSame(second, pool.activeEffectAt(0));
		pool.clear();
		assertEquals(0, pool.activeCount());
		// After clear, the next spawn returns the same object the first spawn returned.
		assertSame(first, spawn(pool, 3));
		assertEquals(1, pool.activeCount());
	}

	private static CircleEffect spawn(CircleEffectPool pool, int lifetimeTicks) {
		return pool.spawn(0.0D, 64.0D, 0.0D, CircleMode.CLASSIC, MelnoNoStyle.ICE, false, GradientType.SOFT, Easing.LINEAR,
				1.0F, lifetimeTicks, 0.1F, 1.0F, 255, 255, 255, 0, 0, 0, 1.0F);
	}
}
