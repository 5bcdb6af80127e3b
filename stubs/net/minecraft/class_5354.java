// Stand-in for Minecraft's Angerable (intermediary class_5354), not shipped in the mod's jar.
package net.minecraft;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface class_5354 {
	@Nullable
	UUID method_29508();

	default boolean method_29515(class_1309 entity) {
		return entity.method_5667().equals(method_29508());
	}
}
