/*
 * JUnit tests that run each of the mod's behaviours through the hooks in the same order as the
 * mixins, then check titan and rider health. Every test starts with Scene.start, which rewrites
 * the default settings file and reloads it, so field edits on config apply to that test only. The
 * expected numbers come from the default multipliers on titans of max health 100 and height 20.
 */
package com.example.daotmobdamage;

import static com.example.daotmobdamage.DaotMobDamageHooks.*;
import static com.example.daotmobdamage.Scene.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import daot.ArmoredTitanEntity;
import daot.ArmoredTitanNapeEntity;
import daot.WarhammerTitanEntity;
import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1588;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

/** One test a job of the mod, calling the hooks as the mixins do. */
class DaotMobDamageHooksTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own world.
	 */
	private final Scene scene = new Scene();
	private DaotMobDamageConfig config;

	@BeforeEach
	void startMod() throws IOException {
		// Holds the live settings object; edits here reach the hooks without a reload, as the
		// health-gate test shows.
		config = Scene.start();
	}

	@Test
	void settingsAreWrittenAppliedAndKeptWhenTheFileIsBroken() throws IOException {
		Path file = Path.of("config", "daotmobdamage.json");
		// Shows that the missing file was written with the defaults.
		assertTrue(Files.readString(file).contains("\"napeDamageMultiplier\": 1.5"));
		// Only two keys are given: the list replaces the default titan list, so Armored no longer
		// counts, and the missing regen key stays at 4.
		Files.writeString(file, "{\"napeDamageMultiplier\": 3.0, \"shifterVehicleClasses\": [\"daot.ColossalTitanEntity\"]}");
		new DaotMobDamageMod().onInitialize();
		assertEquals(3.0F, DaotMobDamageConfig.get().napeDamageMultiplier);
		assertFalse(isConfiguredShifterVehicle(scene.armored()));
		assertEquals(4.0F, DaotMobDamageConfig.get().titanRegenPerSecond);
		// Truncated JSON fails to parse, so every default returns, including the three-entry titan
		// list.
		Files.writeString(file, "{\"napeDamageMultiplier\": 3.0");
		new DaotMobDamageMod().onInitialize();
		assertEquals(1.5F, DaotMobDamageConfig.get().napeDamageMultiplier);
		assertTrue(isConfiguredShifterVehicle(scene.armored()));
	}

	@Test
	void mobDamageToARiderGoesToTheTitanUnlessDismountingOrNotFromAMob() {
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		class_1588 zombie = scene.zombie();
		assertFalse(hurtPlayer(rider, melee(zombie), 4.0F));
		assertEquals(20.0F, rider.method_6032());
		// 4 x body 0.5 x limb 1 x Armored 0.5: the zombie stands at the titan's feet.
		assertEquals(99.0F, titan.method_6032(), 1.0E-4F);
		// Fall damage has no mob behind it, so it is not redirected: the rider drops to 16.
		assertTrue(hurtPlayer(rider, damage("minecraft:fall", null, null, null), 4.0F));
		titan.startDismounting(rider);
		// A dismounting rider takes the zombie's 4 itself, going 16 to 12, and the titan stays at
		// 99.
		assertTrue(hurtPlayer(rider, melee(zombie), 4.0F));
		assertEquals(12.0F, rider.method_6032());
		assertEquals(99.0F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void bodyDamageIsScaledByPartAndKillsOnce() {
		ArmoredTitanEntity titan = scene.armored();
		class_1282 blast = at(0.0D, 16.0D, 0.0D, class_8103.field_42249);
		// 10 x body 0.5 x head 2 x Armored 0.5.
		assertTrue(hurt(titan, blast, 10.0F));
		assertEquals(95.0F, titan.method_6032(), 1.0E-4F);
		// 1000 drives health to 0. The next hit on a dead titan returns false and does not count a
		// second death.
		assertTrue(hurt(titan, blast, 1000.0F));
		assertFalse(hurt(titan, blast, 10.0F));
		assertEquals(0.0F, titan.method_6032());
		assertEquals(1, titan.getDeathCount());
	}

	@Test
	void napeHitTakesTitanHealthAndBlocksBodyDamageMeanwhile() {
		ArmoredTitanEntity titan = scene.armored();
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		class_1282 sword = melee(scene.player());
		class_1282 bite = melee(scene.zombie());
		enterNapeDamage(nape, sword, 10.0F);
		// While the nape mark is set for this titan, body hits on the titan itself are left alone,
		// so the two paths cannot both charge one hit.
		assertFalse(shouldHandleTitanBodyDamage(titan, bite, 4.0F));
		handleNapeDamage(nape, sword, 10.0F, true);
		exitNapeDamage(nape);
		assertTrue(shouldHandleTitanBodyDamage(titan, bite, 4.0F));
		// At least 13, x nape 1.5 x Armored 0.5.
		assertEquals(90.25F, titan.method_6032(), 1.0E-4F);
		// An overwhelming hit leaves health at exactly 0 with a single death.
		hurt(nape, sword, Float.MAX_VALUE);
		assertEquals(0.0F, titan.method_6032());
		assertEquals(1, titan.getDeathCount());
	}

	@Test
	void napeHitPiercesTheRiderAndALethalPierceStartsTheDismount() {
		ArmoredTitanEntity titan = scene.armored();
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		class_3222 rider = scene.rider(titan);
		// A hit the nape rejected takes nothing from the titan or the rider.
		enterNapeDamage(nape, melee(scene.player()), 20.0F);
		handleNapeDamage(nape, melee(scene.player()), 20.0F, false);
		exitNapeDamage(nape);
		assertEquals(100.0F, titan.method_6032());
		assertEquals(20.0F, rider.method_6032());
		hurt(nape, melee(scene.player()), 20.0F);
		// Titan at 85%: 20 x Armored 0.5 x high ratio 0.2, less 1.
		assertEquals(85.0F, titan.method_6032(), 1.0E-4F);
		assertEquals(19.0F, rider.method_6032(), 1.0E-4F);
		assertFalse(titan.isDismounting());
		// Titan health goes 85 to 70 on this hit, which is still the high ratio, so the pierce of
		// 1 kills a rider on 0.5. Time 100 is past the 20-tick cooldown.
		rider.method_6033(0.5F);
		scene.world.setTime(100L);
		hurt(nape, melee(scene.player()), 20.0F);
		assertTrue(titan.isDismounting());
		assertEquals(1, rider.getDeathCount());
	}

	@Test
	void bodyHitNearTheNapeFromBehindCountsAsANapeHit() {
		ArmoredTitanEntity titan = scene.armored();
		scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		// z 1 lies in front of a titan facing +z, so the back-side rule refuses it.
		assertFalse(tryHandleNapeFallbackDamage(titan, at(0.0D, 17.0D, 1.0D, class_8103.field_42247), 6.0F));
		// The titan loses the same 9.75 as a direct nape hit of 10.
		assertFalse(hurt(titan, at(0.0D, 17.0D, -3.0D, class_8103.field_42247), 6.0F));
		assertEquals(90.25F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void cableHitsAddUpAndBreakTheCableAtTheThresholdWithoutPierce() {
		WarhammerTitanEntity titan = scene.warhammer();
		class_3222 rider = scene.rider(titan);
		// Halfway between the crystal's bottom and the nape.
		class_1282 onCable = at(0.0D, 13.6D, -3.9D, class_8103.field_42247);
		// 30 + 15 = 45 stays below the 50 threshold, and these hits do not reach titan health.
		assertFalse(hurt(titan, onCable, 30.0F));
		assertFalse(hurt(titan, onCable, 15.0F));
		assertEquals(100.0F, titan.method_6032());
		assertFalse(hurt(titan, onCable, 5.0F));
		assertEquals(0.0F, titan.method_6032());
		assertEquals(1, titan.getDeathCount());
		// The cable path does no pierce, so the rider keeps 20.
		assertEquals(20.0F, rider.method_6032());
	}

	@Test
	void theShiftersOwnExplosionIsIgnoredOnlyInTheFirstTicks() {
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		// After a tick at age 100, the rider's own blast is ignored through age 140, which is 100
		// + 40, and counted at 141.
		tick(titan, 100);
		class_1282 ownBlast = damage("minecraft:explosion", rider, rider, new class_243(0.0D, 10.0D, 0.0D), class_8103.field_42249);
		titan.field_6012 = 140;
		assertFalse(hurt(titan, ownBlast, 10.0F));
		// Calling the body hook directly also ignores it, so the rule lives in damageTitanBody and
		// not only in the routing.
		assertFalse(damageTitanBody(titan, ownBlast, 10.0F));
		assertEquals(100.0F, titan.method_6032());
		class_1588 zombie = scene.zombie();
		titan.field_6012 = 130;
		// A blast from another mob within the window still counts. The window covers only the
		// rider's own explosion.
		assertTrue(hurt(titan, damage("minecraft:explosion", zombie, zombie, new class_243(0.0D, 10.0D, 0.0D), class_8103.field_42249), 10.0F));
		titan.field_6012 = 141;
		assertTrue(hurt(titan, ownBlast, 10.0F));
		// Two counted blasts of 10 at y 10, each 10 x 0.5 x body 1 x Armored 0.5 = 2.5, leave 95.
		assertEquals(95.0F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void titanRegeneratesOnlyAfterTheDelay() {
		ArmoredTitanEntity titan = scene.armored();
		titan.field_6012 = 1000;
		// A 40-point bite at the feet is 40 x 0.5 x 1 x 0.5 = 10, leaving 90.
		hurt(titan, melee(scene.zombie()), 40.0F);
		tick(titan, 1099);
		assertEquals(90.0F, titan.method_6032(), 1.0E-4F);
		// 100 ticks after the hit the delay has passed, and one tick of 4 per second / 20 adds
		// 0.2.
		tick(titan, 1100);
		assertEquals(90.2F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void aggroPulseMovesMobsFromTheRiderToTheTitanButNotHitboxes() {
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		class_1588 zombie = scene.zombie();
		zombie.method_5980(rider);
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		nape.method_5980(rider);
		// Age 19 is not a pulse tick, and age 20 is.
		tick(titan, 19);
		assertSame(rider, zombie.method_5968());
		tick(titan, 20);
		assertSame(titan, zombie.method_5968());
		// The nape hitbox keeps its rider target, so hitboxes are never retargeted.
		assertSame(rider, nape.method_5968());
	}

	@Test
	void aggroPulseRunsWhileRegenerationWaits() {
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		class_1588 zombie = scene.zombie();
		zombie.method_5980(rider);
		titan.field_6012 = 40;
		// This hit at age 40 starts the regeneration delay, yet the pulse at age 60 still moves
		// the zombie and no health comes back.
		hurtPlayer(rider, melee(zombie), 4.0F);
		tick(titan, 60);
		assertSame(titan, zombie.method_5968());
		assertEquals(99.0F, titan.method_6032(), 1.0E-4F);
	}

	@Test
	void missingWarhammerHitboxesAreBothRecreated() {
		WarhammerTitanEntity titan = scene.warhammer();
		class_1308 nape = titan.getNapeEntity();
		class_1308 eye = titan.getEyeEntity();
		tick(titan, 1);
		assertSame(nape, titan.getNapeEntity());
		// Losing only the nape is enough to rebuild both hitboxes, as the next two asserts show.
		nape.discard();
		tick(titan, 2);
		assertNotSame(nape, titan.getNapeEntity());
		assertNotSame(eye, titan.getEyeEntity());
		assertFalse(titan.getNapeEntity().method_31481());
	}

	@Test
	void hpBreakPenaltyOnlyWhenTheRiderIsLow() {
		ArmoredTitanEntity titan = scene.armored();
		class_3222 rider = scene.rider(titan);
		rider.method_6033(10.0F);
		assertFalse(shouldApplyTitanHpBreakPenalty(titan, rider));
		// At exactly the threshold of 6 the penalty applies.
		rider.method_6033(6.0F);
		assertTrue(shouldApplyTitanHpBreakPenalty(titan, rider));
		rider.method_6033(10.0F);
		config.enableTitanHpBreakPenaltyHealthGate = false;
		// With the gate off, the penalty applies at any rider health.
		assertTrue(shouldApplyTitanHpBreakPenalty(titan, rider));
	}

	@Test
	void napeCallsForTheTitanMod() {
		ArmoredTitanEntity titan = scene.armored();
		ArmoredTitanNapeEntity nape = scene.spawn(new ArmoredTitanNapeEntity(scene.world, titan));
		class_3222 rider = scene.rider(titan);
		class_1282 sword = melee(scene.player());
		// With false as the last argument, both calls do nothing.
		applyNapeMultiplierToTitan(nape, sword, 10.0F, false);
		applyTrueDamageFromNapeHit(nape, sword, 20.0F, false);
		assertEquals(100.0F, titan.method_6032());
		assertEquals(20.0F, rider.method_6032());
		// The multiplier call takes only titan health: 100 becomes 90.25, and the rider is
		// untouched.
		applyNapeMultiplierToTitan(nape, sword, 10.0F, true);
		assertEquals(90.25F, titan.method_6032(), 1.0E-4F);
		assertEquals(20.0F, rider.method_6032());
		// The true-damage call takes only rider health, the 1-point pierce, and leaves the titan
		// unchanged.
		applyTrueDamageFromNapeHit(nape, sword, 20.0F, true);
		assertEquals(90.25F, titan.method_6032(), 1.0E-4F);
		assertEquals(19.0F, rider.method_6032(), 1.0E-4F);
	}

	@Test
	void shifterVehicleQueries() {
		ArmoredTitanEntity titan = scene.armored();
		assertTrue(isConfiguredShifterVehicle(titan));
		assertFalse(isConfiguredShifterVehicle(scene.zombie()));
		assertFalse(isConfiguredShifterVehicle(null));
		assertFalse(isDismountingShifterVehicle(titan));
		titan.startDismounting(scene.rider(titan));
		assertTrue(isDismountingShifterVehicle(titan));
	}

	@Test
	void debugLogShowsTheFiguresOnlyWhenOn() {
		ArmoredTitanEntity titan = scene.armored();
		class_1282 bite = melee(scene.zombie());
		PrintStream standardError = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// Called while debugLog is still off, so it prints nothing; only the entry logged
			// inside hurt appears.
			logDamageEntry(titan, bite);
			config.debugLog = true;
			hurt(titan, bite, 4.0F);
		} finally {
			System.setErr(standardError);
		}
		String text = log.toString();
		// Splitting into 2 pieces means the entry line appears exactly once.
		assertEquals(2, text.split("Damage entry: targetClass=daot.ArmoredTitanEntity").length);
		assertTrue(text.contains("bodyPart=limb"));
		// The final damage of 1.0 is 4 x 0.5 x limb 1 x Armored 0.5.
		assertTrue(text.contains("finalDamage=1.0, healthBefore=100.0, healthAfter=99.0"));
	}
}
