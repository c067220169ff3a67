/*
 * Client-side source of the directory that holds configuration files.
 */
package melnono.platform;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface ConfigPathProvider {
	Path configDirectory();
}
