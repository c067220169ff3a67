// Stand-in for the Forge loader and the game client around it: starts the mod from
// META-INF/mods.toml as the loader does, then plays the game's part for each command (see Host).
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.blaze3d.framegraph.FramePass;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1921;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ForgeLauncher extends Host {
	private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

	private final Minecraft minecraft = new Minecraft();
	private final List<KeyMapping> keyMappings;

	public ForgeLauncher(Path gameDir, PrintStream out) throws ReflectiveOperationException, IOException, URISyntaxException {
		super(gameDir, out);
		EventBus.clearAll();
		FMLEnvironment.dist = Dist.CLIENT;
		FMLPaths.loadAbsolutePaths(gameDir);
		// The stand-in shader mod is always installed; the mod asks Fabric's loader about it.
		FabricLoader.getInstance().start(gameDir, Set.of("iris"));
		URL modsToml = ForgeLauncher.class.getResource("/META-INF/mods.toml");
		String modId;
		try (InputStream in = modsToml.openStream()) {
			// Only the first modId is taken, though a real mods.toml may declare several mods.
			Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (!matcher.find()) {
				throw new IllegalStateException("mods.toml names no modId");
			}
			modId = matcher.group(1);
		}
		// Forge finds the @Mod class from scanned annotation data, rather than by loading each
		// class file as modClass does.
		modClass(Path.of(modsToml.toURI()).getParent().getParent(), modId).getConstructor().newInstance();
		RegisterKeyMappingsEvent registration = new RegisterKeyMappingsEvent();
		RegisterKeyMappingsEvent.BUS.post(registration);
		// Key mappings are collected once, here, so a mapping registered later is never pressed by
		// key.
		this.keyMappings = registration.mappings();
	}

	public static void main(String[] args) throws Exception {
		new ForgeLauncher(gameDir(args), System.out).run();
	}

	/** Scans the mod's folder for the class whose @Mod names modId, as the loader scans the mod file. */
	private static Class<?> modClass(Path root, String modId) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
				try {
					Class<?> type = Class.forName(name, false, ForgeLauncher.class.getClassLoader());
					Mod mod = type.getAnnotation(Mod.class);
					if (mod != null && mod.value().equals(modId)) {
						return type;
					}
				} catch (ClassNotFoundException | LinkageError ignored) {
				}
			}
		}
		throw new IllegalStateException("no @Mod(\"" + modId + "\") class in " + root);
	}

	@Override
	protected void setPlayer(Pose pose) {
		this.minecraft.level = pose == null ? null : this.minecraft.level != null ? this.minecraft.level : new ClientLevel();
		this.minecraft.player = pose == null ? null : new LocalPlayer(pose);
	}

	@Override
	protected void tick() {
		TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
	}

	@Override
	protected Map<class_1921, List<float[]>> drawFrame(Vec3 eye) {
		// The partial tick is fixed at 0.5, where the game uses the elapsed fraction of the tick.
		this.minecraft.deltaTracker.partialTick = 0.5F;
		this.minecraft.gameRenderer.getMainCamera().position = eye;
		AddFramePassEvent event = new AddFramePassEvent();
		AddFramePassEvent.BUS.post(event);
		LevelTargetBundle targets = new LevelTargetBundle();
		LevelRenderState state = new LevelRenderState();
		state.cameraRenderState.initialized = true;
		state.cameraRenderState.pos = eye;
		// Declaring a read-write target gives back the same handle, where the game's frame graph
		// hands back a new one.
		FramePass framePass = new FramePass() {
			@Override
			public <T> T readsAndWrites(T handle) {
				return handle;
			}
		};
		// Every pass extracts before any pass executes, and only the passes the mod added run,
		// since the game's own passes are absent.
		for (FramePassManager.PassDefinition pass : event.passes().values()) {
			pass.extracts(targets, framePass);
		}
		for (FramePassManager.PassDefinition pass : event.passes().values()) {
			pass.executes(state);
		}
		return this.minecraft.renderBuffers().bufferSource().drawn();
	}

	@Override
	protected void key(int code) {
		for (KeyMapping mapping : this.keyMappings) {
			if (mapping.keyCode() == code) {
				mapping.press();
			}
		}
	}

	@Override
	protected ScreenBase currentScreen() {
		return this.minecraft.screen;
	}

	@Override
	protected int[] screenSize() {
		return new int[] {this.minecraft.guiWidth, this.minecraft.guiHeight};
	}

	@Override
	protected void size(int width, int height) {
		this.minecraft.guiWidth = width;
		this.minecraft.guiHeight = height;
		if (this.minecraft.screen != null) {
			this.minecraft.screen.init(this.minecraft, width, height);
		}
	}

	@Override
	protected void join() {
		if (this.minecraft.level == null) {
			this.minecraft.level = new ClientLevel();
		}
		ClientPlayerNetworkEvent.LoggingIn.BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	@Override
	protected void leave() {
		ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
	}
}
