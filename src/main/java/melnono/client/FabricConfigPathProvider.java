/*
 * Gives platform-neutral config code its storage folder by answering ConfigPathProvider with the
 * config directory reported by the running Fabric loader.
 */
package melnono.client;

import java.nio.file.Path;

import melnono.platform.ConfigPathProvider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class FabricConfigPathProvider implements ConfigPathProvider {
  @Override
  public Path configDirectory() {
    return FabricLoader.getInstance().getConfigDir();
  }
}
