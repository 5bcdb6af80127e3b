// Stand-in for Minecraft's StatusEffects (intermediary class_1294), not shipped in the mod's jar.
package net.minecraft;

public final class class_1294 {
	public static final class_1291 field_5907 = new class_1291();

	private class_1294() {
	}
}
