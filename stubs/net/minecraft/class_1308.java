// Stand-in for Minecraft's MobEntity (intermediary class_1308), not shipped in the mod's jar: a living entity with a target.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_1308 extends class_1309 {
	@Nullable
	private class_1309 target;

	protected class_1308(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	@Nullable
	public class_1309 method_5968() {
		return target;
	}

	public void method_5980(@Nullable class_1309 target) {
		this.target = target;
	}
}
