// Stand-in for Minecraft's World (intermediary class_1937), not shipped in the mod's jar: a list of entities and a clock.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public class class_1937 {
	private final boolean client;
	private final List<class_1297> entities = new ArrayList<>();
	private long time;

	public class_1937(boolean client) {
		this.client = client;
	}

	public boolean method_8608() {
		return client;
	}

	/** Entities that are not removed, not except, whose box meets the given box, and that pass the predicate. */
	public List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> found = new ArrayList<>();
		for (class_1297 entity : entities) {
			if (entity != except && !entity.method_31481() && entity.method_5829().intersects(box) && predicate.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	public long method_8510() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void spawnEntity(class_1297 entity) {
		entities.add(entity);
	}
}
