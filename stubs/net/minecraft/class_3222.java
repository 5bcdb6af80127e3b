// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), not shipped in the mod's jar.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
	private String gameMode = "survival";

	public class_3222(class_1937 world, GameProfile profile) {
		super(world, profile);
	}

	@Override
	public boolean method_7337() {
		return "creative".equals(gameMode);
	}

	@Override
	public boolean method_7325() {
		return "spectator".equals(gameMode);
	}

	/** "survival", "creative", "adventure" or "spectator". */
	public void setGameMode(String gameMode) {
		this.gameMode = gameMode;
	}
}
