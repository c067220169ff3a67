// Part of the stand-in launchers: the host's side that both loaders share. It reads commands one a
// line, plays the game's part for each, and prints what the game would show.
package host;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_1921;
import net.minecraft.world.phys.Vec3;

public abstract class Host {
	private static final double EYE_HEIGHT = 1.62D;

	protected final Path gameDir;
	protected final PrintStream out;
	private Pose pose;

	protected Host(Path gameDir, PrintStream out) {
		this.gameDir = gameDir;
		this.out = out;
		IrisApi.getInstance().set(false, false);
	}

	/** The folder given as the launcher's first argument, run/ by default. */
	protected static Path gameDir(String[] args) {
		System.setProperty("java.awt.headless", "true");
		return Path.of(args.length > 0 ? args[0] : "run");
	}

	public void run() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			command(line);
		}
	}

	public void command(String line) {
		int comment = line.indexOf('#');
		String[] words = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
		try {
			switch (words[0]) {
				case "" -> { }
				case "player" -> setPose(Pose.parse(words));
				case "noplayer" -> setPose(null);
				case "tick" -> {
					for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
						// A tick only fires the client tick event and nothing moves the player, so
						// the pose stays as set until the next player command.
						tick();
					}
				}
				case "frame" -> frame(words.length > 1 ? Path.of(words[1]) : null);
				case "key" -> key(words[1].toUpperCase(Locale.ROOT).charAt(0));
				case "screen" -> screen(words.length > 1 ? Path.of(words[1]) : null);
				case "click" -> openScreen().click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				case "escape" -> openScreen().escape();
				case "size" -> size(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				case "join" -> join();
				case "leave" -> {
					leave();
					// Leaving also drops the player, and the launchers then drop the level too, as
					// the game clears both on disconnect.
					setPose(null);
				}
				case "modmenu" -> modMenu();
				case "shaders" -> IrisApi.getInstance().set(!words[1].equals("off"), words[1].equals("shadow"));
				case "file" -> {
					Path file = configFile();
					this.out.println(Files.isRegularFile(file) ? Files.readString(file) : "file: none");
				}
				default -> this.out.println("unknown command: " + words[0]);
			}
		} catch (IOException | RuntimeException e) {
			this.out.println("error: " + e);
		}
	}

	private void setPose(Pose pose) {
		this.pose = pose;
		setPlayer(pose);
	}

	private void frame(Path picture) throws IOException {
		Map<class_1921, List<float[]>> drawn = this.pose == null
				? new HashMap<>()
				: drawFrame(new Vec3(this.pose.x(), this.pose.y() + EYE_HEIGHT, this.pose.z()));
		List<float[]> all = new ArrayList<>();
		drawn.forEach((layer, vertices) -> {
			this.out.println("frame: " + layer + " " + vertices.size() / 4 + " quads");
			all.addAll(vertices);
		});
		if (all.isEmpty()) {
			this.out.println("frame: nothing drawn");
		} else {
			double farthest = all.stream().mapToDouble(v -> Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2])).max().orElse(0.0D);
			this.out.printf(Locale.ROOT, "frame: farthest vertex %.2f blocks from the camera%n", farthest);
		}
		if (picture != null) {
			paintFrame(all, picture);
		}
		drawn.clear();
	}

	/** A top-down picture of the quads, camera at the centre, lowest drawn first. */
	private void paintFrame(List<float[]> vertices, Path picture) throws IOException {
		int size = 512;
		double extent = 2.0D;
		for (float[] v : vertices) {
			extent = Math.max(extent, Math.max(Math.abs(v[0]), Math.abs(v[2])) * 1.1D);
		}
		double scale = size / 2.0D / extent;
		List<float[][]> quads = new ArrayList<>();
		for (int i = 0; i + 3 < vertices.size(); i += 4) {
			quads.add(vertices.subList(i, i + 4).toArray(new float[4][]));
		}
		quads.sort(Comparator.comparingDouble(quad -> quad[0][1]));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xFF1B1E24, true));
		g.fillRect(0, 0, size, size);
		g.setColor(new Color(0x40FFFFFF, true));
		g.setStroke(new BasicStroke(1.0F));
		g.drawLine(size / 2, 0, size / 2, size);
		g.drawLine(0, size / 2, size, size / 2);
		for (float[][] quad : quads) {
			Polygon polygon = new Polygon();
			int red = 0;
			int green = 0;
			int blue = 0;
			int alpha = 0;
			for (float[] v : quad) {
				polygon.addPoint((int) Math.round(size / 2.0D + v[0] * scale), (int) Math.round(size / 2.0D + v[2] * scale));
				red += (int) v[3];
				green += (int) v[4];
				blue += (int) v[5];
				alpha += (int) v[6];
			}
			g.setColor(new Color(red / 4, green / 4, blue / 4, alpha / 4));
			g.fillPolygon(polygon);
		}
		g.dispose();
		ImageIO.write(image, "png", picture.toFile());
	}

	private void screen(Path picture) throws IOException {
		ScreenBase screen = currentScreen();
		if (screen == null) {
			this.out.println("screen: none");
			return;
		}
		this.out.println("screen: " + screen.titleText());
		for (Widget widget : screen.widgets()) {
			this.out.printf("  [%s] at %d,%d size %dx%d %s%n", widget.label(), widget.x, widget.y, widget.width, widget.height, widget.isActive() ? "active" : "inactive");
		}
		if (picture != null) {
			int[] size = screenSize();
			screen.draw().paint(size[0], size[1], picture);
		}
	}

	private ScreenBase openScreen() {
		ScreenBase screen = currentScreen();
		if (screen == null) {
			throw new IllegalStateException("no screen is open");
		}
		return screen;
	}

	protected abstract void setPlayer(Pose pose);

	protected abstract void tick();

	/** Draws one world frame with the camera at eye and returns what reached the buffers. */
	protected abstract Map<class_1921, List<float[]>> drawFrame(Vec3 eye);

	/** Presses the key with this GLFW code (a letter's own code). */
	protected abstract void key(int code);

	protected abstract ScreenBase currentScreen();

	protected abstract int[] screenSize();

	protected abstract void size(int width, int height);

	protected abstract void join();

	protected abstract void leave();

	protected void modMenu() {
		// Only the Fabric launcher overrides this, so under Forge the command opens no screen.
		this.out.println("modmenu: Mod Menu is a Fabric mod");
	}

	private Path configFile() {
		return this.gameDir.resolve("config").resolve("melnono.json");
	}
}
