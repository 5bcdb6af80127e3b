// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103), not shipped in the mod's jar.
package net.minecraft;

/**
 * Only nine of Minecraft's damage type tags are present here.
 */
public final class class_8103 {
	public static final class_6862<class_8110> field_42241 = of("bypasses_armor");
	public static final class_6862<class_8110> field_42245 = of("bypasses_enchantments");
	public static final class_6862<class_8110> field_42243 = of("bypasses_effects");
	public static final class_6862<class_8110> field_42244 = of("bypasses_resistance");
	public static final class_6862<class_8110> field_42242 = of("bypasses_invulnerability");
	public static final class_6862<class_8110> field_42246 = of("is_fire");
	public static final class_6862<class_8110> field_42250 = of("is_fall");
	public static final class_6862<class_8110> field_42249 = of("is_explosion");
	public static final class_6862<class_8110> field_42247 = of("is_projectile");

	private class_8103() {
	}

	private static class_6862<class_8110> of(String path) {
		class_5321<class_2378<class_8110>> damageTypes = new class_5321<>(new class_2960("minecraft", "root"), new class_2960("minecraft", "damage_type"));
		return class_6862.method_40092(damageTypes, new class_2960("minecraft", path));
	}
}
