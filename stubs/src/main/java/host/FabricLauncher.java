// Stand-in for the Fabric loader and the game client around it: starts the mod from
// fabric.mod.json as the loader does, then plays the game's part for each command (see Host).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1921;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.world.phys.Vec3;

public final class FabricLauncher extends Host {
	private final class_310 client = new class_310();
	private ModMenuApi modMenu;

	public FabricLauncher(Path gameDir, PrintStream out) throws ReflectiveOperationException, java.io.IOException {
		super(gameDir, out);
		Event.clearAll();
		KeyBindingHelper.registered().clear();
		JsonObject metadata;
		try (InputStreamReader reader = new InputStreamReader(FabricLauncher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			metadata = JsonParser.parseReader(reader).getAsJsonObject();
		}
		// The stand-in shader mod is always installed beside the mod.
		FabricLoader.getInstance().start(gameDir, Set.of(metadata.get("id").getAsString(), "iris"));
		JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
		// Each client entrypoint is read as a plain class name and built with its no-argument
		// constructor, while Fabric Loader also accepts an object with an adapter and a value,
		// which getAsString here would reject.
		for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) create(entrypoint.getAsString())).onInitializeClient();
		}
		if (entrypoints.has("modmenu")) {
			this.modMenu = (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu").get(0).getAsString());
		}
	}

	public static void main(String[] args) throws Exception {
		new FabricLauncher(gameDir(args), System.out).run();
	}

	private static Object create(String className) throws ReflectiveOperationException {
		return Class.forName(className).getConstructor().newInstance();
	}

	@Override
	protected void setPlayer(Pose pose) {
		this.client.field_1687 = pose == null ? null : this.client.field_1687 != null ? this.client.field_1687 : new class_638();
		this.client.field_1724 = pose == null ? null : new class_746(pose);
	}

	@Override
	protected void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this.client);
	}

	@Override
	protected Map<class_1921, List<float[]>> drawFrame(Vec3 eye) {
		class_4597.class_4598 consumers = new class_4597.class_4598();
		class_4587 matrices = new class_4587();
		class_4184 camera = new class_4184(eye);
		// The partial tick is fixed at 0.5, where the game passes the fraction of the tick that
		// has actually elapsed.
		class_9779 tickCounter = new class_9779(0.5F);
		WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext() {
			@Override
			public class_4587 matrixStack() {
				return matrices;
			}

			@Override
			public class_4597 consumers() {
				return consumers;
			}

			@Override
			public class_4184 camera() {
				return camera;
			}

			@Override
			public class_9779 tickCounter() {
				return tickCounter;
			}
		});
		// The game draws what the listeners buffered once they return.
		consumers.method_22993();
		return consumers.drawn();
	}

	@Override
	protected void key(int code) {
		for (class_304 binding : KeyBindingHelper.registered()) {
			if (binding.code() == code) {
				binding.press();
			}
		}
	}

	@Override
	protected ScreenBase currentScreen() {
		return this.client.field_1755;
	}

	@Override
	protected int[] screenSize() {
		return new int[] {this.client.scaledWidth, this.client.scaledHeight};
	}

	@Override
	protected void size(int width, int height) {
		this.client.scaledWidth = width;
		this.client.scaledHeight = height;
		if (this.client.field_1755 != null) {
			this.client.field_1755.method_25423(this.client, width, height);
		}
	}

	@Override
	protected void join() {
		if (this.client.field_1687 == null) {
			this.client.field_1687 = new class_638();
		}
		// The network handler and packet sender are null here, unlike the game, which passes those
		// of the live connection.
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, this.client);
	}

	@Override
	protected void leave() {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this.client);
	}

	@Override
	protected void modMenu() {
		this.client.method_1507(this.modMenu.getModConfigScreenFactory().create(this.client.field_1755));
	}
}
