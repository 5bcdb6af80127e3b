// Stand-in for Minecraft's HostileEntity (intermediary class_1588), not shipped in the mod's jar.
package net.minecraft;

public abstract class class_1588 extends class_1308 {
	protected class_1588(class_1299<?> type, class_1937 world) {
		super(type, world);
	}
}
