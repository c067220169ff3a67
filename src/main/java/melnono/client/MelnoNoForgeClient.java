/*
 * Connects the mod's config, event bus, module and renderer to Forge client events. initialize
 * builds these once and stores them in static fields. The tick handler, the config screen factory,
 * the world listeners and the frame pass all read those fields. Each tick turns the player into a
 * PlayerState for the module and opens the config screen on key presses. JumpEvents on the bus
 * spawn renderer effects, which a frame pass then draws each frame.
 */
package melnono.client;

import com.mojang.blaze3d.framegraph.FramePass;

import melnono.config.MelnoNoConfig;
import melnono.config.MelnoNoForgeConfigScreen;
import melnono.event.EventBus;
import melnono.event.JumpEvent;
import melnono.module.MelnoNoModule;
import melnono.render.MelnoNoRenderer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public final class MelnoNoForgeClient {
    private static final ResourceLocation CATEGORY_ID = ResourceLocation.fromNamespaceAndPath("melnono", "controls");
    private static final ResourceLocation RENDER_PASS_ID = ResourceLocation.fromNamespaceAndPath("melnono", "jump_circle_render");
    private static final String CONFIG_KEY = "key.melnono.open_config";
    private static final Matrix4f RENDER_MATRIX = new Matrix4f();
    private static final MelnoNoRenderPass RENDER_PASS = new MelnoNoRenderPass();
    /**
     * Registered when the class loads, so the category exists before initialize builds the key
     * mapping that uses it.
     */
    private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(CATEGORY_ID);

    /**
     * Set by initialize; if it is still null, createConfigScreen loads a config and stores it
     * here.
     */
    private static MelnoNoConfig activeConfig;
    private static MelnoNoRenderer activeRenderer;
    private static MelnoNoModule activeModule;
    private static KeyMapping configKey;

    private MelnoNoForgeClient() {
    }

    public static void initialize() {
        ForgeConfigPathProvider configPathProvider = new ForgeConfigPathProvider();
        MelnoNoConfig config = MelnoNoConfig.load(configPathProvider);
        EventBus eventBus = new EventBus();
        MelnoNoRenderer renderer = new MelnoNoRenderer(config);
        MelnoNoModule module = new MelnoNoModule(config, eventBus, renderer);

        activeConfig = config;
        activeRenderer = renderer;
        activeModule = module;
        // Created before the listeners are added, so registerKeyMappings has a mapping to
        // register; K is the default key.
        configKey = new KeyMapping(CONFIG_KEY, GLFW.GLFW_KEY_K, KEY_CATEGORY);

        // Every JumpEvent published on this bus spawns an effect in the renderer.
        eventBus.register(JumpEvent.class, renderer::spawn);

        RegisterKeyMappingsEvent.BUS.addListener(MelnoNoForgeClient::registerKeyMappings);
        TickEvent.ClientTickEvent.Post.BUS.addListener(MelnoNoForgeClient::onClientTick);
        AddFramePassEvent.BUS.addListener(MelnoNoForgeClient::onAddFramePass);
        // Joining and leaving a world both call the module's onWorldChanged.
        ClientPlayerNetworkEvent.LoggingIn.BUS.addListener(event -> clearWorldState());
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> clearWorldState());
    }

    /**
     * Reuses the live config and renderer once initialize has run; without a renderer, saving runs
     * a no-op instead of renderer.onConfigChanged.
     */
    public static Screen createConfigScreen(Screen parent) {
        MelnoNoConfig config = activeConfig;
        if (config == null) {
            config = MelnoNoConfig.load(new ForgeConfigPathProvider());
            activeConfig = config;
        }
        MelnoNoRenderer renderer = activeRenderer;
        Runnable onSaved = renderer == null ? () -> { } : renderer::onConfigChanged;
        return new MelnoNoForgeConfigScreen(parent, config, onSaved);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(configKey);
    }

    private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        if (activeModule == null) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        activeModule.onClientTick(ForgePlayerStateFactory.create(client));
        // Loops so that every click queued since the last tick opens the screen, each time with
        // the current screen as parent.
        while (configKey != null && configKey.consumeClick()) {
            client.setScreen(createConfigScreen(client.screen));
        }
    }

    private static void onAddFramePass(AddFramePassEvent event) {
        event.addPass(RENDER_PASS_ID, RENDER_PASS);
    }

    private static void clearWorldState() {
        if (activeModule != null) {
            activeModule.onWorldChanged();
        }
    }

    /**
     * Partial tick for interpolating between game ticks; 0 when there is no client or delta
     * tracker.
     */
    private static float tickDelta(Minecraft client) {
        if (client == null || client.getDeltaTracker() == null) {
            return 0.0F;
        }
        return client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }

    /**
     * Uses the render state's camera once it is initialized, falls back to the main camera, and
     * returns null if neither exists, which makes the pass skip drawing.
     */
    private static Vec3 cameraPosition(Minecraft client, LevelRenderState state) {
        if (state != null
                && state.cameraRenderState != null
                && state.cameraRenderState.initialized
                && state.cameraRenderState.pos != null) {
            return state.cameraRenderState.pos;
        }
        if (client != null
                && client.gameRenderer != null
                && client.gameRenderer.getMainCamera() != null) {
            return client.gameRenderer.getMainCamera().getPosition();
        }
        return null;
    }

    /**
     * Frame graph pass that declares its use of the main target, then draws the renderer's
     * effects.
     */
    private static final class MelnoNoRenderPass implements FramePassManager.PassDefinition {
        @Override
        public void extracts(LevelTargetBundle targets, FramePass pass) {
            // The handle returned by readsAndWrites replaces targets.main, so passes added later
            // see this pass's output.
            if (targets != null && targets.main != null) {
                targets.main = pass.readsAndWrites(targets.main);
            }
        }

        @Override
        public void executes(LevelRenderState levelRenderState) {
            MelnoNoRenderer renderer = activeRenderer;
            // With no renderer or no live effects there is nothing to draw, so the rest of the
            // frame work is skipped.
            if (renderer == null || !renderer.hasActiveEffects()) {
                return;
            }

            Minecraft client = Minecraft.getInstance();
            if (client == null || client.level == null) {
                return;
            }

            Vec3 camera = cameraPosition(client, levelRenderState);
            if (camera == null) {
                return;
            }

            // Reset because one static matrix is reused every frame; render gets the identity
            // matrix, the camera position and the partial tick.
            RENDER_MATRIX.identity();
            renderer.render(RENDER_MATRIX, camera, MelnoNoForgeClient.tickDelta(client));
        }
    }
}
