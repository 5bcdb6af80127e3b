// Stand-in for Minecraft's EntityType (intermediary class_1299), not shipped in the mod's jar: id, spawn group, size and tags.
package net.minecraft;

import java.util.Set;

public final class class_1299<T extends class_1297> {
	private final class_2960 id;
	private final class_1311 spawnGroup;
	final float width;
	final float height;
	private final Set<class_6862<class_1299<?>>> tags;

	public class_1299(class_2960 id, class_1311 spawnGroup, float width, float height, Set<class_6862<class_1299<?>>> tags) {
		this.id = id;
		this.spawnGroup = spawnGroup;
		this.width = width;
		this.height = height;
		this.tags = Set.copyOf(tags);
	}

	public static class_2960 method_5890(class_1299<?> type) {
		return type.id;
	}

	public class_1311 method_5891() {
		return spawnGroup;
	}

	public boolean method_20210(class_6862<class_1299<?>> tag) {
		return tags.contains(tag);
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
