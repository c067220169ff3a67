/*
 * Builds the key binding that opens the mod's settings, with a fixed translation key, its own key
 * category and J as the default key; registering it is left to the caller.
 */
package melnono.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class ConfigKeyFactory {
  private static final String CONFIG_KEY = "key.melnono.open_config";
  private static final String CATEGORY = "key.categories.melnono";

  private ConfigKeyFactory() {
  }

  static class_304 create(String modId) {
    return new class_304(CONFIG_KEY, class_3675.class_307.field_1668,
        GLFW.GLFW_KEY_J, CATEGORY);
  }
}
