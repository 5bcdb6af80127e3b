// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), not shipped in the mod's jar.
package net.minecraft;

import java.util.Set;

import com.mojang.authlib.GameProfile;

/**
 * Eye height falls back to 0.85 of the 1.8 height, not Minecraft's 1.62.
 */
public abstract class class_1657 extends class_1309 {
	private static final class_1299<class_1657> TYPE =
		new class_1299<>(new class_2960("minecraft", "player"), class_1311.field_17715, 0.6F, 1.8F, Set.of());
	private final GameProfile profile;

	protected class_1657(class_1937 world, GameProfile profile) {
		super(TYPE, world);
		this.profile = profile;
		this.uuid = profile.getId();
	}

	public abstract boolean method_7337();

	public abstract boolean method_7325();

	public GameProfile method_7334() {
		return profile;
	}

	@Override
	public class_2561 method_5477() {
		return new class_2561(profile.getName());
	}
}
