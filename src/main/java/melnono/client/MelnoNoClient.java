/*
 * Wires the mod together once at client start: the config is loaded from disk and shared by a
 * renderer and a module, the module also gets the event bus, and a key binding is registered. Jump
 * events on the bus spawn renderer effects. Every end of client tick passes a fresh player-state
 * snapshot to the module and polls the key to open the settings screen. Both connection join and
 * disconnect call module.onWorldChanged, and world drawing is hooked through RenderEventBridge.
 */
package melnono.client;

import melnono.config.MelnoNoConfig;
import melnono.config.MelnoNoConfigScreen;
import melnono.event.EventBus;
import melnono.event.JumpEvent;
import melnono.module.MelnoNoModule;
import melnono.render.MelnoNoRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_304;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class MelnoNoClient implements ClientModInitializer {
  public static final String MOD_ID = "melnono";

  /**
   * Set at the end of startup so that createConfigScreen edits the same config object and notifies
   * the same renderer as the key-opened screen.
   */
  private static MelnoNoConfig activeConfig;
  private static MelnoNoRenderer activeRenderer;

  @Override
  public void onInitializeClient() {
    FabricConfigPathProvider configPathProvider = new FabricConfigPathProvider();
    MelnoNoConfig config = MelnoNoConfig.load(configPathProvider);
    EventBus eventBus = new EventBus();
    MelnoNoRenderer renderer = new MelnoNoRenderer(config);
    MelnoNoModule module = new MelnoNoModule(config, eventBus, renderer);
    class_304 configKey = KeyBindingHelper.registerKeyBinding(
        ConfigKeyFactory.create(MOD_ID));
    activeConfig = config;
    activeRenderer = renderer;

    eventBus.register(JumpEvent.class, renderer::spawn);
    ClientTickEvents.END_CLIENT_TICK.register(
        client -> module.onClientTick(FabricPlayerStateFactory.create(client)));
    ClientTickEvents.END_CLIENT_TICK.register(client -> {
      while (configKey.method_1436()) {
        client.method_1507(new MelnoNoConfigScreen(client.field_1755, config,
            renderer::onConfigChanged));
      }
    });

    ClientPlayConnectionEvents.JOIN.register((handler, packetSender, client) ->
        module.onWorldChanged());
    ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
        module.onWorldChanged());
    RenderEventBridge.register(renderer);
  }

  /**
   * Builds the settings screen for outside callers such as Mod Menu. If startup has not run yet,
   * it loads and caches the config itself, and saving then updates no renderer because none
   * exists.
   */
  public static class_437 createConfigScreen(class_437 parent) {
    MelnoNoConfig config = activeConfig;
    if (config == null) {
      config = MelnoNoConfig.load(new FabricConfigPathProvider());
      activeConfig = config;
    }
    MelnoNoRenderer renderer = activeRenderer;
    Runnable onSaved = renderer == null ? () -> {} : renderer::onConfigChanged;
    return new MelnoNoConfigScreen(parent, config, onSaved);
  }
}
