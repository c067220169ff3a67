package melnono.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.ForgeLauncher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Forge front's jobs, started from mods.toml by the stand-in loader and driven by the commands
 * a person would type.
 */
class ForgeJobsTest {
	@TempDir
	Path dir;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ForgeLauncher host;

	@BeforeEach
	void start() throws Exception {
		this.host = new ForgeLauncher(this.dir, new PrintStream(this.output, true, StandardCharsets.UTF_8));
	}

	private String run(String... commands) {
		this.output.reset();
		for (String command : commands) {
			this.host.command(command);
		}
		return this.output.toString(StandardCharsets.UTF_8);
	}

	@Test
	void startLoadsConfigFromForgesConfigFolder() {
		assertTrue(Files.isRegularFile(this.dir.resolve("config/melnono.json")));
	}

	@Test
	void framePassDrawsTheJumpAndLoggingInOrOutClearsIt() {
		run(FabricJobsTest.JUMP);
		String frame = run("frame");
		assertTrue(frame.contains("frame: lightning "), frame);
		// The shared buffer source was drawn and emptied, so the next frame draws afresh.
		assertEquals(frame, run("frame"));
		for (String change : new String[] {"join", "leave"}) {
			run(FabricJobsTest.JUMP);
			assertTrue(run(change, "player 0 64 0 true 0", "frame").contains("nothing drawn"), change);
		}
	}

	@Test
	void keyKOpensTheSettingsScreenAndDoneSaves() throws Exception {
		String screen = run("key K", "tick", "click 100 95", "screen");
		assertTrue(screen.startsWith("screen: MelnoNo Settings\n"), screen);
		assertTrue(screen.contains("[Mode: Gradient]"), screen);
		assertTrue(screen.contains("[Style: Ice]"), screen);
		run("click 200 125", "click 100 215");
		String file = Files.readString(this.dir.resolve("config/melnono.json"));
		assertTrue(file.contains("\"mode\": \"GRADIENT\""), file);
		assertTrue(file.contains("\"style\": \"FIRE\""), file);
		assertEquals("screen: none\n", run("screen"));

		// A slider moved before the window is resized keeps its position through the rebuild.
		run("key K", "tick", "click 213 174", "size 480 270", "click 130 245");
		file = Files.readString(this.dir.resolve("config/melnono.json"));
		assertTrue(file.contains("\"lifetimeTicks\": 32"), file);
	}
}
