// Stand-in for Minecraft's TameableEntity (intermediary class_1321), not shipped in the mod's jar.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_1321 extends class_1308 {
	@Nullable
	private class_1309 owner;

	protected class_1321(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_6181() {
		return owner != null;
	}

	@Nullable
	public class_1309 method_6139() {
		return owner;
	}

	/** Tames the mob to the owner, or untames it with null. */
	public void setOwner(@Nullable class_1309 owner) {
		this.owner = owner;
	}
}
