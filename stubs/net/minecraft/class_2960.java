// Stand-in for Minecraft's Identifier (intermediary class_2960), not shipped in the mod's jar: "namespace:path".
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_2960(String namespace, String path) {
	/** Parses "namespace:path", or a bare path in "minecraft"; null when a part holds a character ids may not. */
	@Nullable
	public static class_2960 method_12829(String id) {
		int colon = id.indexOf(':');
		String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
		String path = id.substring(colon + 1);
		return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(namespace, path) : null;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
