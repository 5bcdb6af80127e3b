// Stand-in for Fabric Loader's ModInitializer, not shipped in the mod's jar: the main entrypoint's type.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
