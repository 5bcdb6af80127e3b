// Stand-in for Minecraft's IronGolemEntity (intermediary class_1439), not shipped in the mod's jar.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Anger is set only through setAngryAt; nothing here expires it.
 */
public class class_1439 extends class_1308 implements class_5354 {
	private static final class_1299<class_1439> TYPE =
		new class_1299<>(new class_2960("minecraft", "iron_golem"), class_1311.field_17715, 1.4F, 2.7F, Set.of());
	@Nullable
	private UUID angryAt;

	public class_1439(class_1937 world) {
		super(TYPE, world);
	}

	@Override
	@Nullable
	public UUID method_29508() {
		return angryAt;
	}

	public void setAngryAt(@Nullable UUID angryAt) {
		this.angryAt = angryAt;
	}
}
