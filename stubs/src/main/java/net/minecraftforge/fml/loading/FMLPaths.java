// Stand-in for Forge's FMLPaths: the game folder, which the stand-in launcher sets, and the config
// folder inside it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	GAMEDIR(""),
	CONFIGDIR("config");

	private static Path gameDir = Path.of("run");

	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public Path get() {
		return gameDir.resolve(this.relative);
	}

	public static void loadAbsolutePaths(Path gameDir) {
		FMLPaths.gameDir = gameDir.toAbsolutePath();
	}
}
