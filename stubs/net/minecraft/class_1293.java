// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293), not shipped in the mod's jar.
package net.minecraft;

public class class_1293 {
	final class_1291 type;
	private final int amplifier;

	public class_1293(class_1291 type, int amplifier) {
		this.type = type;
		this.amplifier = amplifier;
	}

	public int method_5578() {
		return amplifier;
	}
}
