package melnono.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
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
		this.renderer.render(new Matrix4f(), consumers, CAMERA, 0.5F);
		consumers.method_22993();
		return consumers.drawn().values().stream().mapToInt(List::size).sum() / 4;
	}

	@Test
	void spawnsStopAtTheEffectCap() {
		this.config.setMaxEffects(8);
		jump(0.0D, 0.0D);
		this.renderer.tick();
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
	void poolRemovesExpiredEffectsAndReusesSlotsAfterAClear() {
		CircleEffectPool pool = new CircleEffectPool();
		CircleEffect first = spawn(pool, 1);
		CircleEffect second = spawn(pool, 3);
		pool.tick();
		assertEquals(1, pool.activeCount());
		assertSame(second, pool.activeEffectAt(0));
		pool.clear();
		assertEquals(0, pool.activeCount());
		assertSame(first, spawn(pool, 3));
		assertEquals(1, pool.activeCount());
	}

	private static CircleEffect spawn(CircleEffectPool pool, int lifetimeTicks) {
		return pool.spawn(0.0D, 64.0D, 0.0D, CircleMode.CLASSIC, MelnoNoStyle.ICE, false, GradientType.SOFT, Easing.LINEAR,
				1.0F, lifetimeTicks, 0.1F, 1.0F, 255, 255, 255, 0, 0, 0, 1.0F);
	}
}
