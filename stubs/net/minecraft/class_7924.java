// Stand-in for Minecraft's RegistryKeys (intermediary class_7924), not shipped in the mod's jar.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_1299<?>>> field_41266 =
		new class_5321<>(new class_2960("minecraft", "root"), new class_2960("minecraft", "entity_type"));

	private class_7924() {
	}
}
