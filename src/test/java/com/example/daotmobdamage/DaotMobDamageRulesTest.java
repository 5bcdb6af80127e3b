/*
 * JUnit tests that pin down the numeric rules the behaviours depend on, tracing exact figures. The
 * rules covered are body-part height bands, raw nape damage per nape and source, pierce buckets
 * with reduction, cap and resistance, the world-time cooldown, fallback geometry and filters, one
 * death per tick, and the order of aggro choices. Each test starts from freshly written defaults
 * and edits config fields to isolate one rule.
 */
package com.example.daotmobdamage;

import static com.example.daotmobdamage.DaotMobDamageHooks.*;
import static com.example.daotmobdamage.Scene.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import daot.ArmoredTitanEntity;
import daot.ArmoredTitanNapeEntity;
import daot.ColossalTitanEntity;
import daot.ColossalTitanNapeEntity;
import daot.ThunderSpearEntity;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5354;
import net.minecraft.class_8103;

/** The rules the jobs rest on, where a fault would hide. */
class DaotMobDamageRulesTest {
	private final Scene scene = new Scene();
	private DaotMobDamageConfig config;

	@BeforeEach
	void startMod() throws IOException {
		config = Scene.start();
	}

	@Test
	void bodyPartIsLimbBelowThirtyPercentAndHeadAboveSeventyFive() {
		// Setting the other factors to 1 and limb to 3 gives each part a distinct loss: limb 3,
		// body 1, head 2.
		config.titanBodyDamageMultiplier = 1.0F;
		config.armoredTitanDefenseMultiplier = 1.0F;
		config.limbDamageMultiplier = 3.0F;
		ArmoredTitanEntity titan = scene.armored();
		// On a titan 20 high, 30% is y 6 and 75% is y 15. So 5.9 is limb, 6.0 and 15.0 are body,
		// and 15.2 is head.
		double[] heights = {5.9D, 6.0D, 15.0D, 15.2D};
		float[] healthAfter = {97.0F, 96.0F, 95.0F, 93.0F};
		for (int i = 0; i < heights.length; i++) {
			hurt(titan, at(0.0D, heights[i], 0.0D, class_8103.field_42249), 1.0F);
			assertEquals(healthAfter[i], titan.method_6032(), 1.0E-4F, "hit at y " + heights[i]);
		}
	}

	@Test
	void rawNapeDamageByNapeAndSource() {
		ColossalTitanEntity colossal = scene.spawn(new ColossalTitanEntity(scene.world));
		colossal.setMaxHealth(200.0F);
		ColossalTitanNapeEntity colossalNape = scene.spawn(new ColossalTitanNapeEntity(scene.world, colossal));
		class_3222 attacker = scene.player();
		hurt(colossalNape, melee(attacker), 5.0F);
		// This nape counts the 5 as 25 raw before the 1.5 nape factor, so 37.5 comes off 200.
		assertEquals(200.0F - 25.0F * 1.5F, colossal.method_6032(), 1.0E-4F);
		// The nape's own handling took 12 off the titan: that measured drop is the raw damage.
		enterNapeDamage(colossalNape, melee(attacker), 5.0F);
		colossal.method_6033(colossal.method_6032() - 12.0F);
		handleNapeDamage(colossalNape, melee(attacker), 5.0F, true);
		exitNapeDamage(colossalNape);
		// The total drop becomes 12 x 1.5 = 18, so the handler adds only 6 on top of the 12
		// already taken.
		assertEquals(162.5F - 12.0F * 1.5F, colossal.method_6032(), 1.0E-4F);

		ArmoredTitanEntity armored = scene.armored();
		ArmoredTitanNapeEntity armoredNape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, armored));
		hurt(armoredNape, damage("minecraft:explosion", null, null, null, class_8103.field_42249), 8.0F);
		// 8 x 1.5 x Armored 0.5 = 6 comes off. The spear hit below takes the same 6 again.
		assertEquals(94.0F, armored.method_6032(), 1.0E-4F);
		hurt(armoredNape, damage("minecraft:trident", scene.spawn(new ThunderSpearEntity(scene.world)), attacker, null), 8.0F);
		assertEquals(88.0F, armored.method_6032(), 1.0E-4F);
	}

	/** Rider damage from one Armored nape hit of 40 (pierce base 20, titan loss 30) on a titan at the given health. */
	private float pierce(float titanHealth, int resistanceAmplifier) {
		Scene own = new Scene();
		ArmoredTitanEntity titan = own.armored();
		titan.method_6033(titanHealth);
		class_3222 rider = own.rider(titan);
		// A negative amplifier means no resistance effect.
		if (resistanceAmplifier >= 0) {
			rider.addStatusEffect(new class_1293(class_1294.field_5907, resistanceAmplifier));
		}
		hurt(own.spawn(new ArmoredTitanNapeEntity(own.world, titan)), melee(own.player()), 40.0F);
		// The rider starts at 20, so the loss is the pierce.
		return 20.0F - rider.method_6032();
	}

	@Test
	void pierceByTitanHealthBucketThenReductionCapAndResistance() {
		config.napePierceMaxDamage = 100.0F;
		// From 100 the titan falls to 70, high ratio: 20 x 0.2 - 1 = 3.
		assertEquals(3.0F, pierce(100.0F, -1), 1.0E-4F);
		// From 80 to 50, mid ratio: 20 x 0.4 - 1 = 7.
		assertEquals(7.0F, pierce(80.0F, -1), 1.0E-4F);
		// From 50 to 20, low ratio: 20 x 0.6 - 1 = 11.
		assertEquals(11.0F, pierce(50.0F, -1), 1.0E-4F);
		config.napePierceMaxDamage = 6.0F;
		// The same 11 is cut to the cap of 6, and resistance then scales the capped value.
		assertEquals(6.0F, pierce(50.0F, -1), 1.0E-4F);
		assertEquals(3.6F, pierce(50.0F, 1), 1.0E-4F);
		assertEquals(1.2F, pierce(50.0F, 6), 1.0E-4F);
	}

	@Test
	void pierceCooldownCountsWorldTicks() {
		ArmoredTitanEntity titan = scene.armored();
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		class_3222 rider = scene.rider(titan);
		class_1282 sword = melee(scene.player());
		// The rider's age is changed between hits to show that the cooldown ignores it and counts
		// world time from the pierce at time 0.
		rider.field_6012 = 500;
		hurt(nape, sword, 20.0F);
		assertEquals(19.0F, rider.method_6032(), 1.0E-4F);
		scene.world.setTime(19L);
		rider.field_6012 = 600;
		hurt(nape, sword, 20.0F);
		// At time 19 the cooldown still blocks the pierce.
		assertEquals(19.0F, rider.method_6032(), 1.0E-4F);
		scene.world.setTime(20L);
		hurt(nape, sword, 20.0F);
		// The titan is now at 55%: 10 x mid ratio 0.4, less 1.
		assertEquals(16.0F, rider.method_6032(), 1.0E-4F);
	}

	@Test
	void fallbackNeedsTheBackTheScaledRadiusAndThePassingFilter() {
		ArmoredTitanEntity titan = scene.armored();
		scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		// The nape is at (0, 17, -1.8); the titan faces +z; the radius is max(3, 20 x 0.2).
		assertFalse(tryHandleNapeFallbackDamage(titan, at(3.0D, 17.0D, 0.0D, class_8103.field_42247), 6.0F));
		config.napeFallbackUseTitanScale = false;
		// Without scaling the radius is 3, and z -5.5 lies 3.7 from the nape, outside it. With
		// scaling it is inside, as the accepted hit below shows.
		assertFalse(tryHandleNapeFallbackDamage(titan, at(0.0D, 17.0D, -5.5D, class_8103.field_42247), 6.0F));
		config.napeFallbackUseTitanScale = true;
		config.napeFallbackExplosionOnly = true;
		// Explosion-only refuses this source.
		assertFalse(tryHandleNapeFallbackDamage(titan, at(0.0D, 17.0D, -5.5D, class_8103.field_42247), 6.0F));
		config.napeFallbackExplosionOnly = false;
		config.napeFallbackProjectileOnly = true;
		// Projectile-only refuses the untagged source and accepts the tagged one just below.
		assertFalse(tryHandleNapeFallbackDamage(titan, at(0.0D, 17.0D, -5.5D), 6.0F));
		assertEquals(100.0F, titan.method_6032());
		assertTrue(tryHandleNapeFallbackDamage(titan, at(0.0D, 17.0D, -5.5D, class_8103.field_42247), 6.0F));
		// The accepted fallback hit takes the same 9.75 as a direct nape hit.
		assertEquals(90.25F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void titanDeathRunsOncePerTick() {
		ArmoredTitanEntity titan = scene.armored();
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		class_1282 sword = melee(scene.player());
		titan.field_6012 = 5;
		hurt(nape, sword, Float.MAX_VALUE);
		// A second lethal hit at the same age does not count another death.
		hurt(nape, sword, Float.MAX_VALUE);
		assertEquals(1, titan.getDeathCount());
		titan.field_6012 = 6;
		// A new age allows the death to run again.
		hurt(nape, sword, Float.MAX_VALUE);
		assertEquals(2, titan.getDeathCount());
	}

	/**
	 * Test mob that can be tamed and can be angry; its anger target is the UUID field the test
	 * sets.
	 */
	private static final class Pet extends class_1321 implements class_5354 {
		private UUID angryAt;

		Pet(class_1299<?> type, class_1937 world) {
			super(type, world);
		}

		@Override
		public UUID method_29508() {
			return angryAt;
		}
	}

	/**
	 * Test mob that can be angry but is not tameable.
	 */
	private static final class Angry extends class_1308 implements class_5354 {
		private UUID angryAt;

		Angry(class_1299<?> type, class_1937 world) {
			super(type, world);
		}

		@Override
		public UUID method_29508() {
			return angryAt;
		}
	}

	/**
	 * Test mob that has no anger at all.
	 */
	private static final class Plain extends class_1308 {
		Plain(class_1299<?> type, class_1937 world) {
			super(type, world);
		}
	}

	@Test
	void aggroRulesInTheirOrder() {
		config.excludedAggroMobEntityTypeIds = List.of("minecraft:husk");
		config.includedAggroMobEntityTypeTags = List.of("minecraft:raiders");
		class_1299<class_1588> husk = type("husk", class_1311.field_6302, "minecraft:raiders");
		class_1299<Pet> wolf = type("wolf", class_1311.field_6294);
		class_1299<Pet> fox = type("fox", class_1311.field_6294, "minecraft:raiders");
		class_1299<Plain> monster = type("monster", class_1311.field_6302);
		class_1299<Plain> creature = type("creature", class_1311.field_6294);
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		UUID riderId = rider.method_5667();

		class_1588 huskAfterRider = scene.spawn(new class_1588(husk, scene.world) {
		});
		huskAfterRider.method_5980(rider);
		class_1588 idleHusk = scene.spawn(new class_1588(husk, scene.world) {
		});
		Pet calmWolf = scene.spawn(new Pet(wolf, scene.world));
		calmWolf.setOwner(rider);
		Pet angryWolf = scene.spawn(new Pet(wolf, scene.world));
		angryWolf.setOwner(rider);
		angryWolf.angryAt = riderId;
		Pet tamedFox = scene.spawn(new Pet(fox, scene.world));
		tamedFox.setOwner(rider);
		class_1439 calmGolem = scene.spawn(new class_1439(scene.world));
		class_1439 angryGolem = scene.spawn(new class_1439(scene.world));
		angryGolem.setAngryAt(riderId);
		Angry calmMonster = scene.spawn(new Angry(monster, scene.world));
		Plain plainMonster = scene.spawn(new Plain(monster, scene.world));
		Plain plainCreature = scene.spawn(new Plain(creature, scene.world));
		class_1588 zombie = scene.zombie();
		class_1588 busyZombie = scene.zombie();
		busyZombie.method_5980(calmGolem);

		tick(titan, 20);
		// Replaced or taken up: the husk chasing the rider despite the husk exclusion, the angry
		// wolf, the calm fox included by tag, the angry golem, the monster-group mob and the
		// zombie.
		for (class_1308 mob : List.of(huskAfterRider, angryWolf, tamedFox, angryGolem, plainMonster, zombie)) {
			assertSame(titan, mob.method_5968(), mob.method_5864() + " targets the titan");
		}
		// Left alone: the idle excluded husk, the calm wolf, the calm golem, the calm angerable
		// monster and the non-monster creature.
		for (class_1308 mob : List.of(idleHusk, calmWolf, calmGolem, calmMonster, plainCreature)) {
			assertNull(mob.method_5968(), mob.method_5864() + " stays idle");
		}
		// A mob that already has a target other than the rider keeps it.
		assertSame(calmGolem, busyZombie.method_5968());

		rider.setGameMode("creative");
		zombie.method_5980(rider);
		tick(titan, 40);
		// With the rider in creative mode, the pulse leaves the zombie on the rider.
		assertSame(rider, zombie.method_5968());
	}
}
