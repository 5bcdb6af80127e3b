// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), not shipped in the mod's jar: a value with its key and tags.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class class_6880<T> {
	final T value;
	@Nullable
	private final class_5321<T> key;
	final Set<class_6862<T>> tags;

	public class_6880(T value, @Nullable class_5321<T> key, Set<class_6862<T>> tags) {
		this.value = value;
		this.key = key;
		this.tags = Set.copyOf(tags);
	}

	public Optional<class_5321<T>> method_40230() {
		return Optional.ofNullable(key);
	}
}
