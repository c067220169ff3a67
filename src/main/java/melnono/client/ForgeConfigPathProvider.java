package melnono.client;

import java.nio.file.Path;

import melnono.platform.ConfigPathProvider;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Resolves the config directory through FMLPaths for MelnoNoConfig.load.
 */
public final class ForgeConfigPathProvider implements ConfigPathProvider {
    @Override
    public Path configDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }
}
