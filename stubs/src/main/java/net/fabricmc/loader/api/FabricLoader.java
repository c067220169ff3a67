// Stand-in for Fabric Loader's FabricLoader: the game folder and the set of loaded mods, which the
// stand-in launcher fills in.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Set<String> loadedMods = new HashSet<>();
	private Path gameDir = Path.of("run");

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return this.gameDir.resolve("config");
	}

	public boolean isModLoaded(String id) {
		return this.loadedMods.contains(id);
	}

	/** Host side: the launcher starts the game in gameDir with these mods. */
	public void start(Path gameDir, Set<String> mods) {
		this.gameDir = gameDir;
		this.loadedMods.clear();
		this.loadedMods.addAll(mods);
	}
}
