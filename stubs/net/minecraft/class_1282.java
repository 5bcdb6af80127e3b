// Stand-in for Minecraft's DamageSource (intermediary class_1282), not shipped in the mod's jar.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
	private final class_6880<class_8110> type;
	@Nullable
	private final class_1297 source;
	@Nullable
	private final class_1297 attacker;
	@Nullable
	private final class_243 position;

	/** source is the direct entity (a projectile, or the attacker itself in melee); position is an explicit hit point. */
	public class_1282(class_6880<class_8110> type, @Nullable class_1297 source, @Nullable class_1297 attacker, @Nullable class_243 position) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
		this.position = position;
	}

	@Nullable
	public class_1297 method_5529() {
		return attacker;
	}

	@Nullable
	public class_1297 method_5526() {
		return source;
	}

	public boolean method_48789(class_6862<class_8110> tag) {
		return type.tags.contains(tag);
	}

	@Nullable
	public class_243 method_48791() {
		return position;
	}

	public class_6880<class_8110> method_48793() {
		return type;
	}

	public String method_5525() {
		return type.value.msgId();
	}
}
