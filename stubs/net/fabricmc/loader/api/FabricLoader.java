// Stand-in for Fabric Loader's FabricLoader, not shipped in the mod's jar: only the config folder, "config" under the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return () -> Path.of("config").toAbsolutePath();
	}

	Path getConfigDir();
}
