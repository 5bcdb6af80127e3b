package com.example.daotmobdamage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import daot.ArmoredTitanEntity;
import daot.WarhammerTitanEntity;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/** Scenes from the stand-ins, and the game's part: the hooks called where the mixins inject. */
final class Scene {
	static final class_1299<class_1588> ZOMBIE = type("zombie", class_1311.field_6302);
	final class_1937 world = new class_1937(false);

	static <T extends class_1297> class_1299<T> type(String path, class_1311 group, String... tags) {
		Set<class_6862<class_1299<?>>> tagKeys = new HashSet<>();
		for (String tag : tags) {
			tagKeys.add(class_6862.method_40092(class_7924.field_41266, class_2960.method_12829(tag)));
		}
		return new class_1299<>(new class_2960("minecraft", path), group, 0.6F, 1.95F, tagKeys);
	}

	/** Starts the mod as Fabric Loader would, on a settings file written afresh with the defaults. */
	static DaotMobDamageConfig start() throws IOException {
		Files.deleteIfExists(Path.of("config", "daotmobdamage.json"));
		new DaotMobDamageMod().onInitialize();
		return DaotMobDamageConfig.get();
	}

	<T extends class_1297> T spawn(T entity) {
		world.spawnEntity(entity);
		return entity;
	}

	ArmoredTitanEntity armored() {
		ArmoredTitanEntity titan = spawn(new ArmoredTitanEntity(world));
		titan.setMaxHealth(100.0F);
		return titan;
	}

	/** A Warhammer Titan at the origin with the hitboxes its own spawn routine makes. */
	WarhammerTitanEntity warhammer() {
		WarhammerTitanEntity titan = spawn(new WarhammerTitanEntity(world));
		titan.setMaxHealth(100.0F);
		titan.spawnHitboxes();
		return titan;
	}

	class_3222 player() {
		return spawn(new class_3222(world, new GameProfile(UUID.randomUUID(), "Steve")));
	}

	class_3222 rider(class_1309 titan) {
		class_3222 rider = player();
		rider.startRiding(titan);
		return rider;
	}

	/** A zombie 5 blocks in front of a titan at the origin, facing it. */
	class_1588 zombie() {
		class_1588 zombie = spawn(new class_1588(ZOMBIE, world) {
		});
		zombie.setPosition(0.0D, 0.0D, 5.0D);
		zombie.setRotation(180.0F, 0.0F);
		return zombie;
	}

	@SafeVarargs
	static class_1282 damage(String typeId, class_1297 direct, class_1297 attacker, class_243 position, class_6862<class_8110>... tags) {
		class_2960 id = class_2960.method_12829(typeId);
		class_5321<class_8110> key = new class_5321<>(new class_2960("minecraft", "damage_type"), id);
		return new class_1282(new class_6880<>(new class_8110(id.path()), key, Set.of(tags)), direct, attacker, position);
	}

	static class_1282 melee(class_1297 attacker) {
		return damage(attacker instanceof class_1657 ? "minecraft:player_attack" : "minecraft:mob_attack", attacker, attacker, null);
	}

	@SafeVarargs
	static class_1282 at(double x, double y, double z, class_6862<class_8110>... tags) {
		return damage("minecraft:arrow", null, null, new class_243(x, y, z), tags);
	}

	/** The living damage method as LivingEntityMixin joins it; the game's own damage does nothing here. */
	static boolean hurt(class_1309 target, class_1282 source, float amount) {
		DaotMobDamageHooks.logDamageEntry(target, source);
		if (DaotMobDamageHooks.tryHandleNapeFallbackDamage(target, source, amount)) {
			return false;
		}
		if (DaotMobDamageHooks.shouldHandleTitanBodyDamage(target, source, amount)) {
			return DaotMobDamageHooks.damageTitanBody(target, source, amount);
		}
		DaotMobDamageHooks.enterNapeDamage(target, source, amount);
		DaotMobDamageHooks.handleNapeDamage(target, source, amount, true);
		DaotMobDamageHooks.exitNapeDamage(target);
		return true;
	}

	/** The player damage method as ServerPlayerEntityMixin joins it; otherwise the game takes the health. */
	static boolean hurtPlayer(class_3222 player, class_1282 source, float amount) {
		if (DaotMobDamageHooks.shouldRedirectRiderDamage(player, source, amount)) {
			DaotMobDamageHooks.redirectRiderDamageToTitan(player, source, amount);
			return false;
		}
		player.method_6033(player.method_6032() - amount);
		return true;
	}

	/** The living tick's tail as LivingEntityMixin joins it, at the given age. */
	static void tick(class_1309 entity, int age) {
		entity.field_6012 = age;
		DaotMobDamageHooks.regenerateTitan(entity);
		DaotMobDamageHooks.ensureWarhammerHitboxes(entity);
	}
}
