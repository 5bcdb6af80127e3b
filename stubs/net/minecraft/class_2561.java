// Stand-in for Minecraft's Text (intermediary class_2561), not shipped in the mod's jar: plain text only.
package net.minecraft;

public final class class_2561 {
	private final String text;

	class_2561(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
