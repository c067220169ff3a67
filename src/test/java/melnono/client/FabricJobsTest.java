/*
 * Drives a FabricLauncher with typed commands against a fresh temporary folder for each test, and
 * checks what it prints and the config file it writes. run clears the captured output before each
 * batch, so its result holds only that batch's text. file rereads config/melnono.json, so it shows
 * what was saved at that moment.
 */
package melnono.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.FabricLauncher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Fabric front's jobs, started from fabric.mod.json by the stand-in loader and driven by the
 * commands a person would type.
 */
class FabricJobsTest {
	/**
	 * Standing on the ground at y 64, then in the air at 64.4 rising at 0.42, with a tick after
	 * each: the take-off a jump needs. ForgeJobsTest reuses it.
	 */
	static final String[] JUMP = {"player 0 64 0 true 0", "tick", "player 0 64.4 0 false 0.42", "tick"};

	@TempDir
	Path dir;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private FabricLauncher host;

	@BeforeEach
	void start() throws Exception {
		// The print stream flushes automatically, so each command's text is in output when run
		// reads it.
		this.host = new FabricLauncher(this.dir, new PrintStream(this.output, true, StandardCharsets.UTF_8));
	}

	private String run(String... commands) {
		this.output.reset();
		for (String command : commands) {
			this.host.command(command);
		}
		return this.output.toString(StandardCharsets.UTF_8);
	}

	private String file() throws Exception {
		return Files.readString(this.dir.resolve("config/melnono.json"));
	}

	@Test
	void startWritesConfigAndJOpensTheSettingsScreen() throws Exception {
		assertTrue(file().contains("\"style\": \"ICE\""));
		assertEquals("screen: none\n", run("key J", "screen"));
		assertTrue(run("tick", "screen").startsWith("screen: MelnoNo Settings\n"));
	}

	@Test
	void takeOffSpawnsACircleDrawnAfterTranslucentGeometry() {
		// Standing still for two ticks is no take-off, so nothing is drawn until JUMP's airborne
		// half.
		assertTrue(run("player 0 64 0 true 0", "tick", "tick", "frame").contains("nothing drawn"));
		String frame = run(JUMP[2], JUMP[3], "frame");
		assertTrue(frame.contains("frame: lightning "), frame);
		assertFalse(frame.contains("nothing drawn"));
	}

	@Test
	void shaderPackUsesTheDecalLayerAndTheShadowPassDrawsNothing() {
		run(JUMP);
		assertTrue(run("shaders on", "frame").contains("frame: text_polygon_offset "));
		assertTrue(run("shaders shadow", "frame").contains("nothing drawn"));
	}

	@Test
	void circleVanishesAfterItsLifetimeAndOnWorldChanges() {
		run(JUMP);
		// Still drawn 17 ticks later and gone one tick after that, which pins the circle's
		// lifetime.
		assertFalse(run("tick 17", "frame").contains("nothing drawn"));
		assertTrue(run("tick", "frame").contains("nothing drawn"));
		// A tick with no player clears them as well.
		for (String[] change : new String[][] {{"join"}, {"leave"}, {"noplayer", "tick"}}) {
			run(JUMP);
			run(change);
			assertTrue(run("player 0 64 0 true 0", "frame").contains("nothing drawn"), change[0]);
		}
	}

	@Test
	void doneWritesTheFileWhileCancelAndEscapeLeaveItAlone() throws Exception {
		String before = file();
		// Both runs end by closing the screen without Done, so the file must still equal its
		// earlier text.
		run("key J", "tick", "click 100 85", "click 260 215");
		run("key J", "tick", "click 100 85", "escape");
		assertEquals(before, file());
		assertEquals("screen: none\n", run("screen"));

		// Enabled off, then the render distance slider at its middle, saved by Done.
		run("key J", "tick", "click 100 85", "click 320 40", "click 213 85", "click 100 215");
		assertTrue(file().contains("\"enabled\": false"));
		assertTrue(file().contains("\"renderDistance\": 88.0"));
		// With enabled off, a jump prints nothing and the frame draws nothing.
		assertTrue(run(JUMP).isEmpty());
		assertTrue(run("frame").contains("nothing drawn"));

		// A slider moved before the window is resized keeps its position through the rebuild.
		run("key J", "tick", "click 320 40", "click 300 85", "size 480 270", "click 130 245");
		// The 142.0 comes from the click at 300,85 made before the resize; Done at its new place
		// saves that value.
		assertTrue(file().contains("\"renderDistance\": 142.0"), file());
	}

	@Test
	void defaultsResetTheScreenButNotTheFile() throws Exception {
		String before = file();
		// Defaults restores the shown labels while the file keeps its earlier text.
		String screen = run("key J", "tick", "click 100 85", "click 100 109", "click 200 215", "screen");
		assertTrue(screen.contains("[Enabled: On]"), screen);
		assertTrue(screen.contains("[Mode: Shockwave]"), screen);
		assertEquals(before, file());
	}

	@Test
	void modMenuOpensTheSameScreenOverItsOwn() {
		run("key J", "tick", "click 320 40", "modmenu");
		String screens = run("screen", "escape", "screen");
		// screens holds two dumps; the first, the screen modmenu opened, must begin with the
		// General tab listed inactive.
		assertTrue(screens.startsWith("screen: MelnoNo Settings\n  [General] at 28,34 size 88x20 inactive"), screens);
		assertTrue(screens.contains("[Performance] at 310,34 size 88x20 inactive"), screens);
	}
}
