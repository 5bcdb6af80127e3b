/*
 * Adjusts how damage flows between players, the shifter titans they ride and those titans' nape
 * and eye hitbox entities, reaching titan-specific members only through reflection by name. Damage
 * aimed at a rider can be redirected to the titan, where it is first tested as a cable or fallback
 * nape hit and otherwise applied as scaled body damage. Direct nape hits are bracketed by
 * enterNapeDamage, handleNapeDamage and exitNapeDamage, which must run in that order on one
 * thread, because the thread-locals set by the first let the others measure the titan's health
 * loss and make body-damage paths stand aside. Per-entity state lives in static concurrent maps
 * keyed by UUID: damage ticks, cooldowns, rider start ticks and accumulated cable damage. A
 * per-tick path (regenerateTitan) heals titans and periodically turns nearby mobs from the rider
 * onto the titan.
 */
package com.example.daotmobdamage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5354;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8110;

public final class DaotMobDamageHooks {
	/**
	 * Reflection caches keyed by the concrete entity class. When a lookup returns null,
	 * ConcurrentHashMap.computeIfAbsent stores no mapping, so a class lacking the member is
	 * searched again on each call rather than cached as absent.
	 */
	private static final Map<Class<?>, Method> DISMOUNTING_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> START_DISMOUNTING_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> PARENT_TITAN_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> CRYSTAL_SHELL_POSITION_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> SPAWN_HITBOXES_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> GET_NAPE_ENTITY_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Method> GET_EYE_ENTITY_METHODS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Field> NAPE_ENTITY_FIELDS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Field> EYE_ENTITY_FIELDS = new ConcurrentHashMap<>();
	/**
	 * Player UUID to the world tick of that player's last non-lethal pierce, read by
	 * applyNapePlayerPierceDamage to enforce napePierceCooldownTicks.
	 */
	private static final Map<UUID, Long> TRUE_DAMAGE_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Titan UUID to the titan's field_6012 value at the last time body or nape rules lowered its
	 * health; regenerateTitan waits titanRegenDelaySeconds after this.
	 */
	private static final Map<UUID, Integer> LAST_TITAN_DAMAGE_TICKS = new ConcurrentHashMap<>();
	/**
	 * Titan UUID to the field_6012 value when a player rider was first seen; putIfAbsent keeps the
	 * earliest value, which anchors the self-explosion ignore window.
	 */
	private static final Map<UUID, Integer> SHIFTER_RIDER_START_TICKS = new ConcurrentHashMap<>();
	/**
	 * Titan UUID to the field_6012 value at which finishTitanDeathAfterNapePierce last called
	 * method_6078, so a second call in the same tick is skipped.
	 */
	private static final Map<UUID, Integer> TITAN_BREAK_RELEASE_TICKS = new ConcurrentHashMap<>();
	/**
	 * Raw cable damage accumulated per Warhammer titan until warhammerCableBreakDamageThreshold is
	 * reached; the entry is removed when the cable breaks, restarting the count from zero.
	 */
	private static final Map<UUID, Float> WARHAMMER_CABLE_DAMAGE = new ConcurrentHashMap<>();
	/**
	 * Both thread-locals are set together by enterNapeDamage and cleared together by
	 * exitNapeDamage; while the target is set, damageTitanBody and shouldHandleTitanBodyDamage
	 * refuse to apply body damage on this thread.
	 */
	private static final ThreadLocal<class_1309> ACTIVE_NAPE_DAMAGE_TARGET = new ThreadLocal<>();
	private static final ThreadLocal<NapeDamageContext> ACTIVE_NAPE_DAMAGE_CONTEXT = new ThreadLocal<>();

	private DaotMobDamageHooks() {
	}

	private record AggroDecision(boolean target, String reason) {
	}

	private record BodyPartDamage(String bodyPart, float multiplier) {
	}

	/**
	 * Outcome of matching an entity against the configured nape class names and entity type ids,
	 * with the type id kept for logging.
	 */
	private record NapeDecision(boolean napeEntity, boolean classMatch, boolean entityTypeIdMatch, String reason, String entityTypeId) {
	}

	/**
	 * Snapshot taken at enterNapeDamage; parentHealthBefore is -1 when no parent titan was found,
	 * and applyNapeDamageRules treats any negative value as "no snapshot".
	 */
	private record NapeDamageContext(class_1309 nape, @Nullable class_1309 parentTitan, float parentHealthBefore) {
	}

	/**
	 * rawNapeDamage feeds player piercing and finalNapeDamage is what was taken from the titan; a
	 * raw of Float.MAX_VALUE is replaced by the titan's health before the hit.
	 */
	private record NapeDamageResult(float rawNapeDamage, float finalNapeDamage) {
	}

	/**
	 * Distances are -1 when no hit position or no nape was found; backsideReason is "not_checked"
	 * when the backside test never ran.
	 */
	private record NapeFallbackResult(
		boolean hit,
		String reason,
		@Nullable class_243 hitPos,
		@Nullable class_1309 nearestNape,
		double distanceToNape,
		double radius,
		boolean backsideCheck,
		String backsideReason
	) {
	}

	/**
	 * Geometry of a cable test, kept whole so a miss can still be logged with the positions that
	 * were found before the test stopped.
	 */
	private record WarhammerCableHitResult(
		boolean hit,
		String reason,
		@Nullable class_243 hitPos,
		@Nullable class_1309 nape,
		@Nullable class_243 crystalBottom,
		@Nullable class_243 titanHeel,
		double distanceToCable,
		double radius
	) {
	}

	/**
	 * Pure decision with no side effects; redirectRiderDamageToTitan does the redirecting. All of
	 * these must hold: mod enabled, positive amount, attacker or direct source is a class_1308,
	 * and the player's vehicle is a configured shifter titan.
	 */
	public static boolean shouldRedirectRiderDamage(class_3222 player, class_1282 source, float amount) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (!config.enabled || amount <= 0.0F || !isMobDamage(source)) {
			return false;
		}

		class_1297 vehicle = player.method_5854();
		if (!(vehicle instanceof class_1309 livingVehicle) || !isConfiguredShifterTitan(livingVehicle)) {
			return false;
		}

		// While the titan reports isDismounting, the hit stays on the player; a vehicle without
		// that method counts as not dismounting.
		return !isDismounting(livingVehicle);
	}

	/**
	 * Restores a Warhammer titan's nape and eye hitboxes when either is gone. It returns early for
	 * any other class name, when method_37908().method_8608() is true, when method_29504() is true
	 * or while dismounting, and does nothing if both hitboxes are present.
	 */
	public static void ensureWarhammerHitboxes(class_1309 livingVehicle) {
		if (!"daot.WarhammerTitanEntity".equals(livingVehicle.getClass().getName())
			|| livingVehicle.method_37908().method_8608()
			|| livingVehicle.method_29504()
			|| isDismounting(livingVehicle)) {
			return;
		}

		try {
			class_1297 nape = invokeEntityGetter(livingVehicle, GET_NAPE_ENTITY_METHODS, "getNapeEntity");
			class_1297 eye = invokeEntityGetter(livingVehicle, GET_EYE_ENTITY_METHODS, "getEyeEntity");
			// A getter that is missing, returns null, or returns an entity whose method_31481() is
			// true all count as missing.
			boolean napeMissing = nape == null || nape.method_31481();
			boolean eyeMissing = eye == null || eye.method_31481();
			if (!napeMissing && !eyeMissing) {
				return;
			}
			// Clear the stale references so the titan's own spawn routine recreates both hitboxes.
			setEntityField(livingVehicle, NAPE_ENTITY_FIELDS, "napeEntity", null);
			setEntityField(livingVehicle, EYE_ENTITY_FIELDS, "eyeEntity", null);
			// Both fields are already cleared at this point, so if no public spawnHitboxes method
			// exists the titan is left with null references until something else sets them.
			Method spawnHitboxes = SPAWN_HITBOXES_METHODS.computeIfAbsent(livingVehicle.getClass(), DaotMobDamageHooks::findSpawnHitboxesMethod);
			if (spawnHitboxes != null) {
				spawnHitboxes.invoke(livingVehicle);
				if (DaotMobDamageConfig.get().debugLog) {
					DaotMobDamageMod.LOGGER.info(
						"Warhammer hitboxes respawn guard ran: titan={}, napeMissing={}, eyeMissing={}",
						className(livingVehicle),
						napeMissing,
						eyeMissing
					);
				}
			}
		} catch (ReflectiveOperationException exception) {
			// Reflection failures are swallowed; they are only visible with debugLog on.
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.warn("Failed to ensure Warhammer hitboxes for {}", className(livingVehicle), exception);
			}
		}
	}

	public static boolean redirectRiderDamageToTitan(class_3222 player, class_1282 source, float amount) {
		// The nape fallback path runs first because it also covers Warhammer cable hits; only when
		// it declines does the amount become scaled body damage. A player with no living vehicle
		// gets false and keeps the hit.
		if (player.method_5854() instanceof class_1309 livingVehicle) {
			if (tryHandleNapeFallbackDamage(livingVehicle, source, amount)) {
				return true;
			}
			// damageTitanBody checks neither config.enabled nor the damage source, so callers are
			// expected to gate with shouldRedirectRiderDamage first.
			return damageTitanBody(livingVehicle, source, amount);
		}

		return false;
	}

	public static void logDamageEntry(class_1309 target, class_1282 source) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		DaotMobDamageMod.LOGGER.info(
			"Damage entry: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, attackerClass={}, sourceEntityClass={}",
			className(target),
			entityTypeId(target),
			damageTypeId(source),
			className(source.method_5529()),
			className(source.method_5526())
		);
	}

	/**
	 * Captures the parent titan's health before the nape damage runs, so applyNapeDamageRules can
	 * later compute how much the titan already lost during that call. Nothing is stored for
	 * non-nape targets, and each call must be paired with exitNapeDamage on the same thread or
	 * later body damage on that thread stays blocked.
	 */
	public static void enterNapeDamage(class_1309 target, class_1282 source, float amount) {
		NapeDecision decision = napeDecision(target);
		class_1309 parentTitan = decision.napeEntity() ? getParentTitan(target) : null;
		debugNapeDecision("damage_entry", target, source, amount, decision, parentTitan, false);
		if (decision.napeEntity()) {
			ACTIVE_NAPE_DAMAGE_TARGET.set(target);
			ACTIVE_NAPE_DAMAGE_CONTEXT.set(new NapeDamageContext(
				target,
				parentTitan,
				parentTitan == null ? -1.0F : parentTitan.method_6032()
			));
		}
	}

	/**
	 * True only for explosion-tagged damage (field_42249, the same tag knownDamageTag maps from
	 * "minecraft:is_explosion") caused by the titan or its rider within
	 * shifterSelfExplosionIgnoreTicks of the rider start tick. Example: ignore 40, rider seen at
	 * age 100, explosion at age 140 is ignored, at age 141 it is not.
	 */
	public static boolean shouldIgnoreInitialSelfExplosionDamage(class_1309 target, class_1282 source) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (
			!config.enabled
				|| config.shifterSelfExplosionIgnoreTicks <= 0
				|| !source.method_48789(class_8103.field_42249)
		) {
			return false;
		}

		// A hit on a nape is judged against its parent titan, so a self explosion landing on the
		// nape is covered too.
		class_1309 titan = isNapeEntity(target) ? getParentTitan(target) : target;
		if (titan == null || !isConfiguredShifterTitan(titan) || titan.method_29504()) {
			return false;
		}

		// Recording here lets the very explosion that coincides with mounting set the start tick
		// itself, giving elapsed 0 and falling inside the window.
		rememberShifterRiderStart(titan);

		class_1297 rider = titan.method_31483();
		// Either the attacker or the direct source matching the titan or the current rider counts
		// as self-caused.
		boolean selfSource = source.method_5529() == titan
			|| source.method_5526() == titan
			|| (rider != null && (source.method_5529() == rider || source.method_5526() == rider));
		if (!selfSource) {
			return false;
		}

		Integer startTick = SHIFTER_RIDER_START_TICKS.get(titan.method_5667());
		if (startTick == null) {
			return false;
		}
		int elapsedTicks = titan.field_6012 - startTick;
		// A negative elapsed value, when field_6012 is below the stored start, is not ignored.
		boolean ignore = elapsedTicks >= 0 && elapsedTicks <= config.shifterSelfExplosionIgnoreTicks;
		if (ignore && config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Ignored initial shifter self explosion: targetClass={}, targetEntityTypeId={}, titanClass={}, titanEntityTypeId={}, sourceDamageType={}, sourceEntityClass={}, attackerClass={}, titanAge={}, riderStartTick={}, elapsedTicks={}, ignoreTicks={}",
				className(target),
				entityTypeId(target),
				className(titan),
				entityTypeId(titan),
				damageTypeId(source),
				className(source.method_5526()),
				className(source.method_5529()),
				titan.field_6012,
				startTick,
				elapsedTicks,
				config.shifterSelfExplosionIgnoreTicks
			);
		}
		return ignore;
	}

	/**
	 * Defaults to allowing the penalty whenever the gate is off, an argument is null or the titan
	 * is not a configured shifter. Only with the gate active does rider health decide: threshold 6
	 * allows the penalty at 6 and blocks it at 6.5.
	 */
	public static boolean shouldApplyTitanHpBreakPenalty(class_1309 titan, class_3222 rider) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (!config.enabled || !config.enableTitanHpBreakPenaltyHealthGate) {
			return true;
		}
		if (titan == null || rider == null || !isConfiguredShifterTitan(titan)) {
			return true;
		}

		boolean allowPenalty = rider.method_6032() <= config.severeRiderDamageHealthThreshold;
		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Titan HP break penalty gate: titanClass={}, titanEntityTypeId={}, rider={}, riderHealth={}, threshold={}, allowPenalty={}",
				className(titan),
				entityTypeId(titan),
				rider.method_7334().getName(),
				rider.method_6032(),
				config.severeRiderDamageHealthThreshold,
				allowPenalty
			);
		}
		return allowPenalty;
	}

	/**
	 * Second step of the nape bracket. It runs only when the thread-local target is this same
	 * object, meaning enterNapeDamage ran for it and exitNapeDamage has not yet cleared it.
	 */
	public static void handleNapeDamage(class_1309 target, class_1282 source, float amount, boolean napeDamageAccepted) {
		NapeDecision decision = napeDecision(target);
		class_1309 parentTitan = decision.napeEntity() ? getParentTitan(target) : null;
		debugNapeDecision("handle_nape_damage", target, source, amount, decision, parentTitan, napeDamageAccepted);

		if (!decision.napeEntity()) {
			return;
		}
		if (ACTIVE_NAPE_DAMAGE_TARGET.get() != target) {
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape damage skipped: reason=no_active_nape_context_or_already_handled, targetClass={}, targetEntityTypeId={}, amount={}",
					className(target),
					decision.entityTypeId(),
					amount
				);
			}
			return;
		}
		NapeDamageContext context = ACTIVE_NAPE_DAMAGE_CONTEXT.get();
		// The snapshot is used only when it was taken for the same parent object; otherwise
		// current health is the baseline, which makes the measured loss in applyNapeDamageRules
		// zero.
		float parentHealthBefore = context != null && context.parentTitan() == parentTitan
			? context.parentHealthBefore()
			: parentTitan == null ? -1.0F : parentTitan.method_6032();
		// Any of these conditions ends handling with only a log; napeDamageSkipReason reports the
		// first failing one in the same order.
		if (!DaotMobDamageConfig.get().enabled || !napeDamageAccepted || amount <= 0.0F || parentTitan == null || !isConfiguredShifterTitan(parentTitan)) {
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape damage skipped: reason={}, enabled={}, accepted={}, amount={}, parentTitan={}, parentConfigured={}",
					napeDamageSkipReason(amount, napeDamageAccepted, parentTitan),
					DaotMobDamageConfig.get().enabled,
					napeDamageAccepted,
					amount,
					className(parentTitan),
					parentTitan != null && isConfiguredShifterTitan(parentTitan)
				);
			}
			return;
		}

		// Order matters: the rules change titan health first, so the pierce damage reads the
		// titan's health ratio after the nape hit, and the death check sees the final health.
		NapeDamageResult damageResult = applyNapeDamageRules(target, source, amount, napeDamageAccepted, parentTitan, parentHealthBefore);
		applyNapePlayerPierceDamage(target, source, amount, damageResult.rawNapeDamage());
		finishTitanDeathAfterNapePierce(parentTitan, source);
	}

	/**
	 * Clears only when the exit is for the object that entered, so an exit for a different entity
	 * cannot wipe an active context.
	 */
	public static void exitNapeDamage(class_1309 target) {
		if (ACTIVE_NAPE_DAMAGE_TARGET.get() == target) {
			ACTIVE_NAPE_DAMAGE_TARGET.remove();
			ACTIVE_NAPE_DAMAGE_CONTEXT.remove();
		}
	}

	/**
	 * Body handling is refused for nape targets and during any active nape transfer on this
	 * thread. Otherwise it requires enabled, a positive amount and a configured shifter titan, and
	 * accepts mob-caused or explosion-tagged damage.
	 */
	public static boolean shouldHandleTitanBodyDamage(class_1309 target, class_1282 source, float amount) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		NapeDecision napeDecision = napeDecision(target);
		if (napeDecision.napeEntity()) {
			debugBodySkip("skipped_body_damage_because_target_is_nape", target, source, napeDecision);
			return false;
		}
		if (isActiveNapeDamage()) {
			debugBodySkip("skipped_body_damage_because_target_is_nape_transfer", target, source, napeDecision);
			return false;
		}
		if (!config.enabled || amount <= 0.0F || !isConfiguredShifterTitan(target)) {
			return false;
		}
		return isMobDamage(source) || source.method_48789(class_8103.field_42249);
	}

	/**
	 * Returning true means the caller should treat the damage as consumed. An ignored self
	 * explosion also returns true, consuming the hit with nothing applied. Warhammer cable
	 * detection is tried before the generic nape fallback.
	 */
	public static boolean tryHandleNapeFallbackDamage(class_1309 target, class_1282 source, float amount) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (!config.enabled || amount <= 0.0F || target.method_29504()) {
			return false;
		}
		if (shouldIgnoreInitialSelfExplosionDamage(target, source)) {
			return true;
		}
		// Real nape targets and nested transfers are left to the normal nape path, and only
		// configured shifter titans are tested geometrically.
		if (isNapeEntity(target) || isActiveNapeDamage() || !isConfiguredShifterTitan(target)) {
			return false;
		}
		if (config.enableWarhammerCableHitDetection) {
			WarhammerCableHitResult cableResult = evaluateWarhammerCableHit(target, source);
			if (cableResult.hit()) {
				class_1309 nape = cableResult.nape();
				float healthBefore = target.method_6032();
				// The current health is passed as the baseline, so the measured loss is zero and
				// the raw value comes from resolveRawNapeDamage, which for a Warhammer nape is the
				// incoming amount; no player piercing runs here.
				NapeDamageResult damageResult = applyNapeDamageRules(nape, source, amount, true, target, healthBefore);
				finishTitanDeathAfterNapePierce(target, source);
				debugWarhammerCableHit(target, source, amount, damageResult, cableResult, true);
				return true;
			}
			// A miss is logged with a zero result and falls through to the generic fallback below,
			// which can still count the hit as a nape hit.
			debugWarhammerCableHit(target, source, amount, new NapeDamageResult(0.0F, 0.0F), cableResult, false);
		}
		if (!config.enableNapeFallbackHitDetection) {
			return false;
		}
		// With both filter flags on, a source must carry both the projectile and explosion tags to
		// pass.
		if (config.napeFallbackProjectileOnly && !source.method_48789(class_8103.field_42247)) {
			debugNapeFallback(target, source, amount, new NapeFallbackResult(false, "projectile_only_filter", null, null, -1.0, effectiveNapeFallbackRadius(target), false, "not_checked"), false);
			return false;
		}
		if (config.napeFallbackExplosionOnly && !source.method_48789(class_8103.field_42249)) {
			debugNapeFallback(target, source, amount, new NapeFallbackResult(false, "explosion_only_filter", null, null, -1.0, effectiveNapeFallbackRadius(target), false, "not_checked"), false);
			return false;
		}

		NapeFallbackResult result = evaluateNapeFallback(target, source);
		if (!result.hit()) {
			debugNapeFallback(target, source, amount, result, false);
			return false;
		}

		class_1309 nape = result.nearestNape();
		float healthBefore = target.method_6032();
		// Same baseline choice as the cable path: the rules see no prior loss, so raw damage comes
		// from the nape type and source alone.
		NapeDamageResult damageResult = applyNapeDamageRules(nape, source, amount, true, target, healthBefore);
		applyNapePlayerPierceDamage(nape, source, amount, damageResult.rawNapeDamage());
		finishTitanDeathAfterNapePierce(target, source);

		debugNapeFallback(target, source, amount, result, true);
		return true;
	}

	/**
	 * Applies body damage directly to the titan's health value. Unlike
	 * tryHandleNapeFallbackDamage, an ignored self explosion returns false here. Nape targets and
	 * active nape transfers are refused so a single hit is not counted as both body and nape
	 * damage.
	 */
	public static boolean damageTitanBody(class_1309 titan, class_1282 source, float amount) {
		if (amount <= 0.0F || titan.method_29504()) {
			return false;
		}
		if (shouldIgnoreInitialSelfExplosionDamage(titan, source)) {
			return false;
		}

		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		NapeDecision napeDecision = napeDecision(titan);
		if (napeDecision.napeEntity()) {
			debugBodySkip("skipped_body_damage_because_target_is_nape", titan, source, napeDecision);
			return false;
		}
		if (isActiveNapeDamage()) {
			debugBodySkip("skipped_body_damage_because_target_is_nape_transfer", titan, source, napeDecision);
			return false;
		}

		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Titan body damage entering bodyPart classification: targetClass={}, targetEntityTypeId={}, targetIsNape=false, activeNapeDamage=false",
				className(titan),
				entityTypeId(titan)
			);
		}
		BodyPartDamage bodyPartDamage = estimateBodyPartDamage(titan, source);
		float titanSpecificDamageTakenMultiplier = isArmoredTitan(titan) ? config.armoredTitanDefenseMultiplier : 1.0F;
		float shieldPiercingMultiplier = isShieldPiercingDamage(source) ? config.shieldPiercingMultiplier : 1.0F;

		// Example: amount 10, titanBodyDamageMultiplier 0.5, head 1.5, armored 0.8, no shield
		// piercing gives 10 × 0.5 × 1.5 × 0.8 = 6, so health 20 becomes 14.
		float finalDamage = amount
			* config.titanBodyDamageMultiplier
			* bodyPartDamage.multiplier()
			* titanSpecificDamageTakenMultiplier
			* shieldPiercingMultiplier;
		// A zero multiplier anywhere yields no damage and false, leaving the caller to handle the
		// hit.
		if (finalDamage <= 0.0F) {
			return false;
		}

		float healthBefore = titan.method_6032();
		titan.method_6033(Math.max(healthBefore - finalDamage, 0.0F));
		LAST_TITAN_DAMAGE_TICKS.put(titan.method_5667(), titan.field_6012);
		// Requiring positive health before the hit stops repeated hits on an already-zero titan
		// from calling method_6078 again.
		if (healthBefore > 0.0F && titan.method_6032() <= 0.0F) {
			titan.method_6078(source);
		}

		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Applied titan body damage: titan={}, source={}, rawAmount={}, titanBodyDamageMultiplier={}, bodyPart={}, bodyPartMultiplier={}, armoredTitanDefenseMultiplier={}, titanSpecificDamageTakenMultiplier={}, shieldPiercingMultiplier={}, finalDamage={}, healthBefore={}, healthAfter={}",
				titan.getClass().getName(),
				damageTypeId(source),
				amount,
				config.titanBodyDamageMultiplier,
				bodyPartDamage.bodyPart(),
				bodyPartDamage.multiplier(),
				config.armoredTitanDefenseMultiplier,
				titanSpecificDamageTakenMultiplier,
				shieldPiercingMultiplier,
				finalDamage,
				healthBefore,
				titan.method_6032()
			);
		}

		return true;
	}

	/**
	 * Example: titanRegenPerSecond 4 adds 0.2 health per call, and titanRegenDelaySeconds 5 waits
	 * 100 ticks after the last recorded damage.
	 */
	public static void regenerateTitan(class_1309 entity) {
		// Rider start tracking runs even when regeneration is off, so the self-explosion window
		// still works; every exit path below ends with pulseShifterAggro so aggro is pulsed each
		// call.
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (config.enabled && isConfiguredShifterTitan(entity) && !entity.method_29504()) {
			rememberShifterRiderStart(entity);
		}
		if (!config.enabled || config.titanRegenPerSecond <= 0.0F || !isConfiguredShifterTitan(entity) || entity.method_29504()) {
			pulseShifterAggro(entity);
			return;
		}

		Integer lastDamageTick = LAST_TITAN_DAMAGE_TICKS.get(entity.method_5667());
		// Seconds become ticks at 20 per second, rounded: 2.5 seconds gives 50 ticks.
		int delayTicks = Math.round(config.titanRegenDelaySeconds * 20.0F);
		// A titan with no recorded damage regenerates immediately; otherwise the gap is measured
		// on the titan's own field_6012 counter, which is also what is stored.
		if (lastDamageTick != null && entity.field_6012 - lastDamageTick < delayTicks) {
			pulseShifterAggro(entity);
			return;
		}

		float health = entity.method_6032();
		float maxHealth = entity.method_6063();
		// Titans at zero health or already full are left alone, and the result is capped at
		// maxHealth.
		if (health > 0.0F && health < maxHealth) {
			entity.method_6033(Math.min(maxHealth, health + config.titanRegenPerSecond / 20.0F));
		}
		pulseShifterAggro(entity);
	}

	/**
	 * Every shifterAggroPulseIntervalTicks of the titan's age (interval 20 fires at ages 0, 20,
	 * 40), each class_1308 within shifterAggroRange of the titan's box is considered for
	 * retargeting from the player rider to the titan.
	 */
	public static void pulseShifterAggro(class_1309 titan) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (
			!config.enabled
				|| !config.redirectPlayerHostilityToShifterTitan
				|| titan.method_37908().method_8608()
				|| !isConfiguredShifterTitan(titan)
				|| titan.method_29504()
		) {
			return;
		}
		if (titan.field_6012 % config.shifterAggroPulseIntervalTicks != 0) {
			return;
		}

		class_1297 passenger = titan.method_31483();
		if (!(passenger instanceof class_1657 rider)) {
			debugAggro("no_rider", titan, null, null, false);
			return;
		}
		List<class_1297> nearbyEntities = titan.method_37908().method_8333(
			titan,
			titan.method_5829().method_1014(config.shifterAggroRange),
			entity -> entity instanceof class_1308
		);

		for (class_1297 entity : nearbyEntities) {
			class_1308 mob = (class_1308) entity;
			// The mod's own nape, eye and grab hitboxes are class_1308 instances too and must not
			// be retargeted.
			if (isDaotAuxiliaryHitboxEntity(mob)) {
				debugAggro("excluded_auxiliary_hitbox:" + entityTypeId(mob), titan, mob, rider, false);
				continue;
			}
			class_1309 currentTarget = mob.method_5968();
			if (currentTarget == titan) {
				continue;
			}
			// A mob already hunting the rider is only switched when replaceTargetIfTargetIsRider
			// is set.
			if (currentTarget == rider && !config.replaceTargetIfTargetIsRider) {
				debugAggro("target_is_rider_replace_disabled", titan, mob, rider, false);
				continue;
			}
			// A live target other than the rider is kept only when aggroOnlyWhenMobHasNoTarget is
			// on; otherwise the mob may be pulled off it.
			if (currentTarget != null && currentTarget != rider && currentTarget.method_5805() && config.aggroOnlyWhenMobHasNoTarget) {
				debugAggro("kept_existing_target:" + currentTarget.method_5864().toString(), titan, mob, rider, false);
				continue;
			}

			AggroDecision decision = wouldNormallyTargetPlayer(mob, rider);
			if (decision.target()) {
				// The mob is pointed at the titan, not the player, which is the point of the
				// redirect.
				mob.method_5980(titan);
				debugAggro(decision.reason() + ":set_target", titan, mob, rider, true);
			} else {
				debugAggro(decision.reason(), titan, mob, rider, false);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first match wins: player state, mob alive, current
	 * target, exclusions, inclusions, tameables, golems, angerables, then hostile class and
	 * monster spawn group. Exclusions therefore beat inclusions, but a mob already targeting the
	 * player returns true before exclusions are checked.
	 */
	private static AggroDecision wouldNormallyTargetPlayer(class_1308 mob, class_1657 player) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (player == null) {
			return new AggroDecision(false, "no_player");
		}
		if (player.method_7337() || player.method_7325()) {
			return new AggroDecision(false, "player_creative_or_spectator");
		}
		if (!player.method_5805()) {
			return new AggroDecision(false, "player_not_alive");
		}
		if (mob == null || !mob.method_5805()) {
			return new AggroDecision(false, "mob_not_alive");
		}

		class_1309 currentTarget = mob.method_5968();
		if (currentTarget == player) {
			return new AggroDecision(true, "existing_target_rider");
		}

		String entityTypeId = class_1299.method_5890(mob.method_5864()).toString();
		if (matchesAnyEntityType(entityTypeId, config.excludedAggroMobEntityTypeIds)
			|| matchesAnyEntityTypeTag(mob.method_5864(), config.excludedAggroMobEntityTypeTags)) {
			return new AggroDecision(false, "excluded_entity_type:" + entityTypeId);
		}
		if (matchesAnyEntityType(entityTypeId, config.includedAggroMobEntityTypeIds)
			|| matchesAnyEntityTypeTag(mob.method_5864(), config.includedAggroMobEntityTypeTags)) {
			return new AggroDecision(true, "included_entity_type:" + entityTypeId);
		}

		boolean angryAtRider = isAngryAtRider(mob, player);
		// Any tamed mob or mob with an owner is refused unless includeTameableWhenAngryAtRider is
		// set and it is angry at this rider.
		if (mob instanceof class_1321 tameable && (tameable.method_6181() || tameable.method_6139() != null)) {
			if (config.includeTameableWhenAngryAtRider && angryAtRider) {
				return new AggroDecision(true, "tameable_angry_at_rider");
			}
			return new AggroDecision(false, "tameable_or_owner");
		}

		if (mob instanceof class_1439) {
			if (config.includeGolemsWhenAngryAtRider && angryAtRider) {
				return new AggroDecision(true, "golem_angry_at_rider");
			}
			return new AggroDecision(false, "golem_not_enabled");
		}

		// With the flag off, angerable mobs are not decided here and fall through to the hostile
		// class and spawn group checks.
		if (mob instanceof class_5354 && config.includeAngerableOnlyWhenAngryAtRider) {
			return angryAtRider
				? new AggroDecision(true, "angerable_angry_at_rider")
				: new AggroDecision(false, "angerable_not_angry_at_rider");
		}

		if (config.includeHostileEntityClass && mob instanceof class_1588) {
			return new AggroDecision(true, "hostile_entity_class");
		}
		if (config.includeMonsterSpawnGroup && mob.method_5864().method_5891() == class_1311.field_6302) {
			return new AggroDecision(true, "monster_spawn_group");
		}

		return new AggroDecision(false, "not_normally_hostile_to_player");
	}

	/**
	 * Decides how much a nape hit takes from the titan and applies it. Inputs are the incoming
	 * amount and the loss already measured since the snapshot; the result holds the raw value for
	 * piercing and the final value applied. Returns zeros without touching health when disabled,
	 * non-positive, not a nape or not a configured titan.
	 */
	private static NapeDamageResult applyNapeDamageRules(
		class_1309 nape,
		class_1282 source,
		float incomingNapeDamage,
		boolean napeDamageAccepted,
		class_1309 titan,
		float parentHealthBefore
	) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (!config.enabled || incomingNapeDamage <= 0.0F || !isNapeEntity(nape) || titan == null || !isConfiguredShifterTitan(titan)) {
			return new NapeDamageResult(0.0F, 0.0F);
		}

		float healthAfterDaot = titan.method_6032();
		// Measured loss since the snapshot: before 100 and now 88 gives 12. A negative snapshot
		// means there is no baseline, so the loss is 0.
		float daotAppliedDamage = parentHealthBefore < 0.0F ? 0.0F : Math.max(parentHealthBefore - healthAfterDaot, 0.0F);
		float rawNapeDamage = resolveRawNapeDamage(nape, source, incomingNapeDamage, daotAppliedDamage);
		// For ordinary napes hit by non-explosive, non-thunder-spear damage, the observed loss
		// overrides the resolved raw value, so the multiplier scales what the titan really lost.
		if (rawNapeDamage != Float.MAX_VALUE && daotAppliedDamage > 0.0F && !source.method_48789(class_8103.field_42249) && !isThunderSpearDamage(source) && !isArmoredTitanNape(nape) && !isWarhammerTitanNape(nape)) {
			rawNapeDamage = daotAppliedDamage;
		}
		// Health is reset from the pre-hit snapshot, so the titan's own loss is replaced rather
		// than stacked: before 100, after 88, raw 12, multiplier 2 gives final 24 and health 76,
		// not 64.
		float healthBefore = parentHealthBefore < 0.0F ? titan.method_6032() : parentHealthBefore;

		float finalNapeDamage;
		float warhammerCableDamageBefore = -1.0F;
		float warhammerCableDamageAfter = -1.0F;
		boolean warhammerCableBroken = false;
		if (isWarhammerTitanNape(nape)) {
			// The Warhammer's cable accumulates damage and only kills the titan once the break threshold is reached.
			warhammerCableDamageBefore = WARHAMMER_CABLE_DAMAGE.getOrDefault(titan.method_5667(), 0.0F);
			warhammerCableDamageAfter = warhammerCableDamageBefore + rawNapeDamage;
			WARHAMMER_CABLE_DAMAGE.put(titan.method_5667(), warhammerCableDamageAfter);
			// Example threshold 30 with raw 12 per hit: totals 12 and 24 do nothing, the third hit
			// reaches 36 and takes all remaining health. A threshold of zero or less breaks on the
			// first hit.
			warhammerCableBroken = config.warhammerCableBreakDamageThreshold <= 0.0F
				|| warhammerCableDamageAfter >= config.warhammerCableBreakDamageThreshold;
			finalNapeDamage = warhammerCableBroken ? healthBefore : 0.0F;
			if (warhammerCableBroken) {
				WARHAMMER_CABLE_DAMAGE.remove(titan.method_5667());
			}
		} else if (rawNapeDamage == Float.MAX_VALUE) {
			// Float.MAX_VALUE raw damage kills outright as long as the nape multiplier is
			// positive.
			finalNapeDamage = config.napeDamageMultiplier > 0.0F ? healthBefore : 0.0F;
		} else {
			// Example: raw 13, napeDamageMultiplier 3, armored defense 0.5 gives 19.5.
			finalNapeDamage = rawNapeDamage * config.napeDamageMultiplier * napeDefenseMultiplier(nape, config);
		}
		if (finalNapeDamage > 0.0F && healthBefore > 0.0F) {
			titan.method_6033(Math.max(healthBefore - finalNapeDamage, 0.0F));
			LAST_TITAN_DAMAGE_TICKS.put(titan.method_5667(), titan.field_6012);
		} else if (finalNapeDamage == 0.0F && healthBefore > 0.0F && !titan.method_29504()) {
			// Undo any damage already applied to the titan when the rules yield none.
			titan.method_6033(Math.min(titan.method_6063(), healthBefore));
		}

		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Applied titan nape damage rules: nape={}, napeTypeId={}, titan={}, source={}, sourceEntityClass={}, accepted={}, isExplosion={}, isThunderSpear={}, isWarhammerCable={}, rawIncomingAmount={}, daotAppliedDamage={}, rawNapeDamage={}, napeDamageMultiplier={}, warhammerCableBreakDamageThreshold={}, warhammerCableDamageBefore={}, warhammerCableDamageAfter={}, warhammerCableBroken={}, napeDefenseMultiplier={}, finalNapeDamage={}, healthBefore={}, healthAfterDaot={}, healthAfterRules={}",
				nape.getClass().getName(),
				entityTypeId(nape),
				titan.getClass().getName(),
				damageTypeId(source),
				className(source.method_5526()),
				napeDamageAccepted,
				source.method_48789(class_8103.field_42249),
				isThunderSpearDamage(source),
				isWarhammerTitanNape(nape),
				incomingNapeDamage,
				daotAppliedDamage,
				rawNapeDamage,
				config.napeDamageMultiplier,
				config.warhammerCableBreakDamageThreshold,
				warhammerCableDamageBefore,
				warhammerCableDamageAfter,
				warhammerCableBroken,
				napeDefenseMultiplier(nape, config),
				finalNapeDamage,
				healthBefore,
				healthAfterDaot,
				titan.method_6032()
			);
		}
		// Float.MAX_VALUE is swapped for the pre-hit health so the pierce calculation receives a
		// finite number.
		return new NapeDamageResult(rawNapeDamage == Float.MAX_VALUE ? healthBefore : rawNapeDamage, finalNapeDamage);
	}

	/**
	 * Variant for callers without an enterNapeDamage snapshot: current health is the baseline, so
	 * no prior loss is measured and the raw value comes only from resolveRawNapeDamage.
	 */
	public static void applyNapeMultiplierToTitan(class_1309 nape, class_1282 source, float incomingNapeDamage, boolean napeDamageAccepted) {
		class_1309 titan = getParentTitan(nape);
		if (titan == null || !napeDamageAccepted) {
			return;
		}
		applyNapeDamageRules(nape, source, incomingNapeDamage, napeDamageAccepted, titan, titan.method_6032());
		finishTitanDeathAfterNapePierce(titan, source);
	}

	/**
	 * Applies only rider piercing; with no measured loss, an ordinary nape resolves to at least 13
	 * and explosions or thunder spears to the incoming amount.
	 */
	public static void applyTrueDamageFromNapeHit(class_1309 nape, class_1282 source, float incomingNapeDamage, boolean napeDamageAccepted) {
		if (!napeDamageAccepted) {
			return;
		}
		applyNapePlayerPierceDamage(
			nape,
			source,
			incomingNapeDamage,
			resolveRawNapeDamage(nape, source, incomingNapeDamage, 0.0F)
		);
	}

	/**
	 * Hurts the player riding the nape's parent titan by a share of the raw nape damage. It
	 * requires the player to still be the titan's rider, respects a per-player cooldown in world
	 * ticks, and skips Warhammer napes entirely.
	 */
	private static void applyNapePlayerPierceDamage(class_1309 nape, class_1282 source, float incomingNapeDamage, float rawNapeDamage) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (!config.enabled || !config.enableNapePlayerPierce || incomingNapeDamage <= 0.0F || rawNapeDamage <= 0.0F || !isNapeEntity(nape)) {
			return;
		}
		if (isWarhammerTitanNape(nape)) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape player piercing skipped: reason=warhammer_cable_excluded, nape={}, napeTypeId={}, rawIncomingAmount={}, rawNapeDamage={}",
					nape.getClass().getName(),
					entityTypeId(nape),
					incomingNapeDamage,
					rawNapeDamage
				);
			}
			return;
		}

		class_1309 titan = getParentTitan(nape);
		if (titan == null || !isConfiguredShifterTitan(titan)) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape player piercing skipped: reason=parent_missing_or_not_shifter, nape={}, napeTypeId={}, parent={}",
					nape.getClass().getName(),
					entityTypeId(nape),
					className(titan)
				);
			}
			return;
		}

		class_1297 rider = titan.method_31483();
		if (!(rider instanceof class_3222 player) || player.method_5854() != titan) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape player piercing skipped: reason=rider_missing_or_vehicle_mismatch, nape={}, napeTypeId={}, titan={}, titanTypeId={}, rider={}, riderVehicle={}, titanDead={}, titanRemoved={}",
					className(nape),
					entityTypeId(nape),
					className(titan),
					entityTypeId(titan),
					className(rider),
					rider instanceof class_3222 serverPlayer ? className(serverPlayer.method_5854()) : "not_player",
					titan.method_29504(),
					titan.method_31481()
				);
			}
			return;
		}

		long currentCooldownTick = player.method_37908().method_8510();
		Long lastTick = TRUE_DAMAGE_COOLDOWNS.get(player.method_5667());
		// No previous entry yields Long.MAX_VALUE elapsed, which never blocks.
		long elapsedCooldownTicks = lastTick == null ? Long.MAX_VALUE : currentCooldownTick - lastTick;
		// Example with cooldown 20: last at 1000, now 1015 is skipped, now 1020 proceeds. A
		// negative elapsed value, where world time moved backwards, does not block.
		if (
			config.napePierceCooldownTicks > 0
				&& lastTick != null
				&& elapsedCooldownTicks >= 0L
				&& elapsedCooldownTicks < config.napePierceCooldownTicks
		) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape player piercing skipped: reason=cooldown, player={}, playerAge={}, worldTick={}, lastWorldTick={}, elapsedTicks={}, cooldownTicks={}",
					player.method_7334().getName(),
					player.field_6012,
					currentCooldownTick,
					lastTick,
					elapsedCooldownTicks,
					config.napePierceCooldownTicks
				);
			}
			return;
		}

		// A non-positive max health counts as ratio 1, which always selects the high-health share.
		float ratio = titan.method_6063() <= 0.0F ? 1.0F : titan.method_6032() / titan.method_6063();
		float selectedRatio;

		// Bands are checked from the top and each lower bound is inclusive: thresholds 0.66 and
		// 0.33 with ratio 0.5 select the mid ratio, and exactly 0.33 still selects mid.
		if (ratio >= config.napePierceHighHealthThreshold) {
			selectedRatio = config.napePierceRatioHighHealth;
		} else if (ratio >= config.napePierceLowHealthThreshold) {
			selectedRatio = config.napePierceRatioMidHealth;
		} else {
			selectedRatio = config.napePierceRatioLowHealth;
		}

		// Example: raw 20, defense 1, ratio 0.5 gives 10; flat reduction 2 gives 8; max 6 caps it
		// at 6; Resistance amplifier 1 then removes 40%, leaving 3.6.
		float pierceBaseDamage = rawNapeDamage * napeDefenseMultiplier(nape, config);

		float playerDamage = pierceBaseDamage * selectedRatio;
		playerDamage = Math.max(0.0F, playerDamage - config.napePierceFlatReduction);
		playerDamage = Math.min(playerDamage, config.napePierceMaxDamage);

		if (config.napePierceAffectedByResistance) {
			playerDamage = applyResistanceReduction(player, playerDamage);
		}

		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Nape player pierce calculation: sourceDamageType={}, sourceEntityClass={}, isExplosion={}, isThunderSpear={}, rawIncomingAmount={}, rawNapeDamage={}, pierceBaseDamage={}, selectedRatio={}, finalPlayerPierceDamage={}",
				damageTypeId(source),
				className(source.method_5526()),
				source.method_48789(class_8103.field_42249),
				isThunderSpearDamage(source),
				incomingNapeDamage,
				rawNapeDamage,
				pierceBaseDamage,
				selectedRatio,
				playerDamage
			);
		}

		if (playerDamage <= 0.0F || player.method_29504()) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Nape player piercing skipped: reason=zero_damage_or_player_dead, player={}, playerDead={}, finalPlayerPierceDamage={}",
					player.method_7334().getName(),
					player.method_29504(),
					playerDamage
				);
			}
			return;
		}

		float healthBefore = player.method_6032();
		// Decided before health is written, so lethality reflects this hit alone.
		boolean lethalPierceDamage = healthBefore > 0.0F && healthBefore - playerDamage <= 0.0F;
		player.method_6033(Math.max(healthBefore - playerDamage, 0.0F));
		// A lethal pierce clears the cooldown entry, so a later pierce against this player is not
		// held back by it.
		if (lethalPierceDamage) {
			TRUE_DAMAGE_COOLDOWNS.remove(player.method_5667());
		} else {
			TRUE_DAMAGE_COOLDOWNS.put(player.method_5667(), currentCooldownTick);
		}
		if (lethalPierceDamage && player.method_6032() <= 0.0F) {
			// The titan is told to start dismounting before the player's method_6078 runs, while
			// the player is still its rider.
			triggerStaminaStyleReleaseForPierceDeath(titan, player, source, healthBefore, playerDamage);
			player.method_6078(source);
		}

		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Applied nape player pierce damage: player={}, source={}, rawNapeDamage={}, playerDamage={}, titanHealthRatio={}",
				player.method_7334().getName(),
				damageTypeId(source),
				rawNapeDamage,
				playerDamage,
				ratio
			);
		}
	}

	/**
	 * Calls method_6078 on a titan whose health has reached zero, at most once per titan per
	 * field_6012 tick, so the rules path and a later handler in the same tick do not both trigger
	 * it.
	 */
	private static void finishTitanDeathAfterNapePierce(@Nullable class_1309 titan, class_1282 source) {
		if (titan == null) {
			return;
		}
		Integer releaseTick = TITAN_BREAK_RELEASE_TICKS.get(titan.method_5667());
		if (releaseTick != null && releaseTick == titan.field_6012) {
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Titan break release skipped: reason=already_released_this_tick, titan={}, titanTypeId={}, source={}, tick={}",
					className(titan),
					entityTypeId(titan),
					damageTypeId(source),
					titan.field_6012
				);
			}
			return;
		}
		if (titan.method_6032() <= 0.0F) {
			TITAN_BREAK_RELEASE_TICKS.put(titan.method_5667(), titan.field_6012);
			titan.method_6078(source);
		}
	}

	/**
	 * Starts the titan's own dismount through reflection when a pierce kills its rider. It does
	 * nothing for a null titan, when method_8608() is true, or for a dead, removed or unconfigured
	 * titan.
	 */
	private static void triggerStaminaStyleReleaseForPierceDeath(
		class_1309 titan,
		class_3222 player,
		class_1282 source,
		float playerHealthBefore,
		float playerDamage
	) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (titan == null || titan.method_37908().method_8608() || titan.method_29504() || titan.method_31481() || !isConfiguredShifterTitan(titan)) {
			if (config.debugLog) {
				DaotMobDamageMod.LOGGER.info(
					"Pierce death stamina-style release skipped: reason=invalid_titan, player={}, titan={}, titanTypeId={}, titanDead={}, titanRemoved={}, source={}, playerHealthBefore={}, playerDamage={}",
					player.method_7334().getName(),
					className(titan),
					entityTypeId(titan),
					titan != null && titan.method_29504(),
					titan != null && titan.method_31481(),
					damageTypeId(source),
					playerHealthBefore,
					playerDamage
				);
			}
			return;
		}

		float titanHealthBefore = titan.method_6032();
		boolean started = startDismounting(titan, player);
		if (config.debugLog) {
			DaotMobDamageMod.LOGGER.info(
				"Pierce death triggered stamina-style release: player={}, titan={}, titanTypeId={}, source={}, playerHealthBefore={}, playerDamage={}, titanHealthBefore={}, titanHealthAfter={}, dismountStarted={}, titanDismounting={}, tick={}",
				player.method_7334().getName(),
				className(titan),
				entityTypeId(titan),
				damageTypeId(source),
				playerHealthBefore,
				playerDamage,
				titanHealthBefore,
				titan.method_6032(),
				started,
				isDismounting(titan),
				titan.field_6012
			);
		}
	}

	/**
	 * Only armored titan napes get a defense factor; all other napes use 1.
	 */
	private static float napeDefenseMultiplier(class_1309 nape, DaotMobDamageConfig config) {
		return isArmoredTitanNape(nape) ? config.armoredTitanDefenseMultiplier : 1.0F;
	}

	/**
	 * A mob counts whether it is the attacker or the direct source, so mob-fired projectiles
	 * qualify too.
	 */
	private static boolean isMobDamage(class_1282 source) {
		return source.method_5529() instanceof class_1308 || source.method_5526() instanceof class_1308;
	}

	private static boolean isActiveNapeDamage() {
		return ACTIVE_NAPE_DAMAGE_TARGET.get() != null;
	}

	/**
	 * Chooses a body part from the hit height. The position is taken from the source, then the
	 * direct entity, then the attacker; with none of these the body multiplier is used.
	 */
	private static BodyPartDamage estimateBodyPartDamage(class_1309 titan, class_1282 source) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		class_243 damagePosition = source.method_48791();
		if (damagePosition == null && source.method_5526() != null) {
			damagePosition = source.method_5526().method_19538();
		}
		if (damagePosition == null && source.method_5529() != null) {
			damagePosition = source.method_5529().method_19538();
		}
		if (damagePosition == null) {
			return new BodyPartDamage("body:unknown_position", config.bodyDamageMultiplier);
		}

		// Classify the hit by its height relative to the titan's bounding box.
		double relativeY = damagePosition.field_1351 - titan.method_23318();
		// Height is floored at 1, so tiny titans do not produce huge ratios.
		double height = Math.max(titan.method_17682(), 1.0F);
		double heightRatio = relativeY / height;
		// Example: titan at y 64 with height 15; a hit at y 68 gives 0.27, a limb; y 76 gives 0.8,
		// the head; anything between 0.30 and 0.75 is body.
		if (heightRatio < 0.30D) {
			return new BodyPartDamage("limb", config.limbDamageMultiplier);
		}
		if (heightRatio > 0.75D) {
			return new BodyPartDamage("head", config.headDamageMultiplier);
		}
		return new BodyPartDamage("body", config.bodyDamageMultiplier);
	}

	/**
	 * Treats a body hit as a nape hit when the estimated hit point lies within the fallback radius
	 * of the nearest nape and, if required, behind the titan.
	 */
	private static NapeFallbackResult evaluateNapeFallback(class_1309 titan, class_1282 source) {
		double radius = effectiveNapeFallbackRadius(titan);
		class_243 hitPos = estimateHitPosition(titan, source);
		if (hitPos == null) {
			return new NapeFallbackResult(false, "hit_position_not_found", null, null, -1.0D, radius, false, "not_checked");
		}

		class_1309 nearestNape = findNearestNapeEntity(titan, hitPos, radius);
		if (nearestNape == null) {
			return new NapeFallbackResult(false, "nearest_nape_not_found", hitPos, null, -1.0D, radius, false, "not_checked");
		}

		double distance = nearestNape.method_19538().method_1022(hitPos);
		BacksideResult backside = checkFallbackBackside(titan, hitPos);
		boolean hit = distance <= radius && backside.allowed();
		// When both the distance and backside tests fail, "distance_too_far" is reported.
		String reason = hit ? "fallback_nape_hit" : distance > radius ? "distance_too_far" : "backside_check_failed";
		return new NapeFallbackResult(hit, reason, hitPos, nearestNape, distance, radius, backside.allowed(), backside.reason());
	}

	/**
	 * Models the Warhammer cable as two segments, crystal bottom to nape and nape to right heel,
	 * and counts a hit within warhammerCableHitRadius of either. Only the exact class name
	 * qualifies.
	 */
	private static WarhammerCableHitResult evaluateWarhammerCableHit(class_1309 titan, class_1282 source) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		double radius = config.warhammerCableHitRadius;
		if (!"daot.WarhammerTitanEntity".equals(titan.getClass().getName())) {
			return new WarhammerCableHitResult(false, "not_warhammer_titan", null, null, null, null, -1.0D, radius);
		}

		class_243 hitPos = estimateHitPosition(titan, source);
		if (hitPos == null) {
			return new WarhammerCableHitResult(false, "hit_position_not_found", null, null, null, null, -1.0D, radius);
		}

		class_1309 nape = findNearestWarhammerNapeEntity(titan);
		if (nape == null) {
			return new WarhammerCableHitResult(false, "warhammer_nape_not_found", hitPos, null, null, null, -1.0D, radius);
		}

		class_243 crystalBottom = getWarhammerCrystalBottom(titan);
		if (crystalBottom == null) {
			return new WarhammerCableHitResult(false, "crystal_position_not_found", hitPos, nape, null, null, -1.0D, radius);
		}

		// The cable runs from the crystal down to the nape and on to the titan's right heel.
		class_243 titanHeel = estimateWarhammerRightHeel(titan);
		class_243 napePos = nape.method_19538();
		double crystalDistance = distancePointToSegment(hitPos, crystalBottom, napePos);
		double heelDistance = distancePointToSegment(hitPos, napePos, titanHeel);
		double distance = Math.min(crystalDistance, heelDistance);
		boolean hit = distance <= radius;
		String reason = hit ? "warhammer_cable_hit" : "distance_too_far";
		return new WarhammerCableHitResult(hit, reason, hitPos, nape, crystalBottom, titanHeel, distance, radius);
	}

	private record BacksideResult(boolean allowed, String reason) {
	}

	/**
	 * When required, allows the hit only behind the titan. Both vectors are flattened to the
	 * horizontal plane and measured from the bounding box centre; a near-zero vector refuses the
	 * hit.
	 */
	private static BacksideResult checkFallbackBackside(class_1309 titan, class_243 hitPos) {
		if (!DaotMobDamageConfig.get().requireBackSideForFallbackNapeHit) {
			return new BacksideResult(true, "not_required");
		}

		class_243 origin = titan.method_5829().method_1005();
		class_243 fromTitan = hitPos.method_1020(origin);
		class_243 forward = estimateTitanForwardFromEye(titan, origin);
		class_243 horizontalHit = new class_243(fromTitan.field_1352, 0.0D, fromTitan.field_1350);
		class_243 horizontalForward = new class_243(forward.field_1352, 0.0D, forward.field_1350);
		if (horizontalHit.method_1027() <= 0.0001D || horizontalForward.method_1027() <= 0.0001D) {
			return new BacksideResult(false, "vector_too_small");
		}

		// A negative dot product means the hit lies behind the titan's facing direction.
		double dot = horizontalHit.method_1029().method_1026(horizontalForward.method_1029());
		return new BacksideResult(dot < 0.0D, "eye_forward_dot=" + dot);
	}

	/**
	 * Prefers the horizontal direction from the titan's centre to its eye hitbox. If the eye is
	 * absent, removed, level with the centre or unreadable, the vector from
	 * titan.method_5828(1.0F) is used instead.
	 */
	private static class_243 estimateTitanForwardFromEye(class_1309 titan, class_243 origin) {
		try {
			class_1297 eye = invokeEntityGetter(titan, GET_EYE_ENTITY_METHODS, "getEyeEntity");
			if (eye != null && !eye.method_31481()) {
				class_243 fromTitanToEye = eye.method_19538().method_1020(origin);
				class_243 horizontalEye = new class_243(fromTitanToEye.field_1352, 0.0D, fromTitanToEye.field_1350);
				if (horizontalEye.method_1027() > 0.0001D) {
					return horizontalEye;
				}
			}
		} catch (ReflectiveOperationException exception) {
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.warn(
					"Failed to read titan eye entity for fallback backside check: titan={}, titanTypeId={}",
					className(titan),
					entityTypeId(titan),
					exception
				);
			}
		}

		return titan.method_5828(1.0F);
	}

	@Nullable
	private static class_1309 findNearestNapeEntity(class_1309 titan, class_243 hitPos, double radius) {
		// The search box is at least 8, grows with the radius and with titan height: radius 3 and
		// height 15 give max(7, 17, 8) = 17.
		double searchRadius = Math.max(Math.max(radius + 4.0D, titan.method_17682() + 2.0D), 8.0D);
		class_1309 nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		List<class_1297> nearbyEntities = titan.method_37908().method_8333(
			titan,
			titan.method_5829().method_1014(searchRadius),
			DaotMobDamageHooks::isNapeEntity
		);

		for (class_1297 entity : nearbyEntities) {
			if (!(entity instanceof class_1309 nape)) {
				continue;
			}
			class_1309 parent = getParentTitan(nape);
			// A nape whose parent cannot be resolved is still accepted; napes belonging to another
			// titan are skipped.
			if (parent != null && parent != titan) {
				continue;
			}
			double distance = nape.method_19538().method_1022(hitPos);
			if (distance < nearestDistance) {
				nearest = nape;
				nearestDistance = distance;
			}
		}

		return nearest;
	}

	@Nullable
	private static class_1309 findNearestWarhammerNapeEntity(class_1309 titan) {
		// Height 10 searches 32, height 20 searches 36. Candidates are ranked by
		// nape.method_5858(titan), relative to the titan rather than to the hit point.
		double searchRadius = Math.max(titan.method_17682() + 16.0D, 32.0D);
		class_1309 nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		List<class_1297> nearbyEntities = titan.method_37908().method_8333(
			titan,
			titan.method_5829().method_1014(searchRadius),
			DaotMobDamageHooks::isWarhammerTitanNape
		);

		for (class_1297 entity : nearbyEntities) {
			if (!(entity instanceof class_1309 nape)) {
				continue;
			}
			class_1309 parent = getParentTitan(nape);
			if (parent != null && parent != titan) {
				continue;
			}
			double distance = nape.method_5858(titan);
			if (distance < nearestDistance) {
				nearest = nape;
				nearestDistance = distance;
			}
		}

		return nearest;
	}

	@Nullable
	private static class_243 estimateHitPosition(class_1309 target, class_1282 source) {
		// Tried in order: the source's own position, a direct source distinct from the attacker (a
		// projectile, for example), then a ray along the attacker's view against the target box.
		class_243 sourcePosition = source.method_48791();
		if (sourcePosition != null) {
			return sourcePosition;
		}

		class_1297 directSource = source.method_5526();
		class_1297 attacker = source.method_5529();
		if (directSource != null && directSource != attacker) {
			return directSource.method_19538();
		}

		// Melee hits: ray-cast the attacker's line of sight against the target's bounding box.
		if (attacker instanceof class_1309 livingAttacker) {
			class_243 start = livingAttacker.method_33571();
			// The ray is at least 64 long, or the target height plus 8 when that is longer, so it
			// spans tall titans.
			class_243 end = start.method_1019(livingAttacker.method_5828(1.0F).method_1021(Math.max(64.0D, target.method_17682() + 8.0D)));
			Optional<class_243> raycast = target.method_5829().method_992(start, end);
			if (raycast.isPresent()) {
				return raycast.get();
			}
		}

		return null;
	}

	/**
	 * Example: radius 2, scale 0.2, height 15 gives max(2, 3) = 3; the configured radius is always
	 * a floor.
	 */
	private static double effectiveNapeFallbackRadius(class_1309 titan) {
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		if (config.napeFallbackUseTitanScale) {
			return Math.max(config.napeFallbackRadius, titan.method_17682() * config.napeFallbackRadiusScale);
		}
		return config.napeFallbackRadius;
	}

	@Nullable
	private static class_243 getWarhammerCrystalBottom(class_1309 titan) {
		class_243 position = invokeCrystalShellPosition(titan);
		if (position == null) {
			return null;
		}
		// The cable's upper end is 0.2 above the shell position returned by
		// getCrystalShellPosition.
		return position.method_1031(0.0D, 0.2D, 0.0D);
	}

	@Nullable
	private static class_243 invokeCrystalShellPosition(class_1297 titan) {
		try {
			Method method = CRYSTAL_SHELL_POSITION_METHODS.computeIfAbsent(titan.getClass(), DaotMobDamageHooks::findCrystalShellPositionMethod);
			Object position = method == null ? null : method.invoke(titan);
			// Any non-class_243 result and any reflection failure both yield null, which ends the
			// cable test as "crystal_position_not_found".
			return position instanceof class_243 vec ? vec : null;
		} catch (ReflectiveOperationException exception) {
			return null;
		}
	}

	@Nullable
	private static Method findCrystalShellPositionMethod(Class<?> titanClass) {
		try {
			Method method = titanClass.getMethod("getCrystalShellPosition");
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	@Nullable
	private static class_1297 invokeEntityGetter(class_1297 entity, Map<Class<?>, Method> cache, String methodName) throws ReflectiveOperationException {
		// The cache key is only the entity class, so each cache map must be used with a single
		// method name; reusing GET_NAPE_ENTITY_METHODS with another name would return the nape
		// getter.
		Method method = cache.computeIfAbsent(entity.getClass(), type -> findNoArgMethod(type, methodName));
		Object value = method == null ? null : method.invoke(entity);
		return value instanceof class_1297 result ? result : null;
	}

	@Nullable
	private static Method findNoArgMethod(Class<?> type, String methodName) {
		try {
			// getMethod finds only public methods, including inherited ones.
			Method method = type.getMethod(methodName);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	@Nullable
	private static Method findSpawnHitboxesMethod(Class<?> type) {
		return findNoArgMethod(type, "spawnHitboxes");
	}

	private static void setEntityField(class_1297 entity, Map<Class<?>, Field> cache, String fieldName, @Nullable class_1297 value) throws ReflectiveOperationException {
		// Same one-name-per-cache rule as invokeEntityGetter. getDeclaredField searches only the
		// class itself, so a field declared in a superclass is not found and the set is skipped.
		Field field = cache.computeIfAbsent(entity.getClass(), type -> findField(type, fieldName));
		if (field != null) {
			field.set(entity, value);
		}
	}

	@Nullable
	private static Field findField(Class<?> type, String fieldName) {
		try {
			Field field = type.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException exception) {
			return null;
		}
	}

	/**
	 * Estimates the rear right foot point. With forward (0,0,1), right is (-1,0,0); width 4 puts
	 * the heel 1.4 to the right, 1.4 back and 0.25 up from the titan position. A vertical look
	 * direction falls back to forward (0,0,1).
	 */
	private static class_243 estimateWarhammerRightHeel(class_1309 titan) {
		class_243 forward = titan.method_5828(1.0F);
		class_243 horizontalForward = new class_243(forward.field_1352, 0.0D, forward.field_1350);
		if (horizontalForward.method_1027() <= 0.0001D) {
			horizontalForward = new class_243(0.0D, 0.0D, 1.0D);
		} else {
			horizontalForward = horizontalForward.method_1029();
		}
		class_243 right = new class_243(-horizontalForward.field_1350, 0.0D, horizontalForward.field_1352);
		double width = Math.max(titan.method_17681(), 1.0F);
		return titan.method_19538()
			.method_1019(right.method_1021(width * 0.35D))
			.method_1020(horizontalForward.method_1021(width * 0.35D))
			.method_1031(0.0D, 0.25D, 0.0D);
	}

	/**
	 * Example: segment (0,0,0) to (10,0,0); point (5,3,0) projects at t 0.5 and is 3 away, point
	 * (-4,3,0) clamps to t 0 and is 5 away. A degenerate segment uses the distance to start.
	 */
	private static double distancePointToSegment(class_243 point, class_243 start, class_243 end) {
		class_243 segment = end.method_1020(start);
		double lengthSquared = segment.method_1027();
		if (lengthSquared <= 0.000001D) {
			return point.method_1022(start);
		}

		// Project the point onto the segment and clamp to its endpoints.
		double t = point.method_1020(start).method_1026(segment) / lengthSquared;
		t = Math.max(0.0D, Math.min(1.0D, t));
		class_243 closest = start.method_1019(segment.method_1021(t));
		return point.method_1022(closest);
	}

	private static boolean isShieldPiercingDamage(class_1282 source) {
		return "bosses_of_mass_destruction:shield_piercing".equals(damageTypeId(source));
	}

	/**
	 * Ordered rules: Warhammer napes, explosions and thunder spears take the incoming amount; the
	 * colossal nape is always 25; armored napes take at least 13; others take the measured loss
	 * when positive, else at least 13.
	 */
	private static float resolveRawNapeDamage(class_1309 nape, class_1282 source, float incomingNapeDamage, float daotAppliedDamage) {
		if (isWarhammerTitanNape(nape)) {
			return incomingNapeDamage;
		}
		if (source.method_48789(class_8103.field_42249) || isThunderSpearDamage(source)) {
			return incomingNapeDamage;
		}
		if ("daot.ColossalTitanNapeEntity".equals(nape.getClass().getName())
			|| "dannys-aot:colossal_titan_nape".equals(entityTypeId(nape))) {
			return 25.0F;
		}
		if (isArmoredTitanNape(nape)) {
			return Math.max(incomingNapeDamage, 13.0F);
		}
		if (daotAppliedDamage > 0.0F) {
			return daotAppliedDamage;
		}
		return Math.max(incomingNapeDamage, 13.0F);
	}

	private static boolean isThunderSpearDamage(class_1282 source) {
		class_1297 directSource = source.method_5526();
		return directSource != null && "daot.ThunderSpearEntity".equals(directSource.getClass().getName());
	}

	/**
	 * Exact, case-sensitive equality against each listed id.
	 */
	private static boolean matchesAnyDamageType(String id, Iterable<String> ids) {
		for (String candidate : ids) {
			if (id.equals(candidate)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesAnyEntityType(String id, Iterable<String> ids) {
		for (String candidate : ids) {
			if (id.equals(candidate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each entry is parsed as an id; entries for which method_12829 returns null are skipped, and
	 * the rest are checked as entity type tags.
	 */
	private static boolean matchesAnyEntityTypeTag(class_1299<?> entityType, Iterable<String> tagIds) {
		for (String tagId : tagIds) {
			class_2960 id = class_2960.method_12829(tagId);
			if (id == null) {
				continue;
			}
			class_6862<class_1299<?>> tagKey = class_6862.method_40092(class_7924.field_41266, id);
			if (entityType.method_20210(tagKey)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesAnyTag(class_1282 source, Iterable<String> tagIds) {
		for (String tagId : tagIds) {
			class_6862<class_8110> tag = knownDamageTag(tagId);
			if (tag != null && source.method_48789(tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only these nine tag ids are recognised; any other string yields null, and matchesAnyTag then
	 * treats it as not matching.
	 */
	@Nullable
	private static class_6862<class_8110> knownDamageTag(String id) {
		return switch (id) {
			case "minecraft:bypasses_armor" -> class_8103.field_42241;
			case "minecraft:bypasses_enchantments" -> class_8103.field_42245;
			case "minecraft:bypasses_effects" -> class_8103.field_42243;
			case "minecraft:bypasses_resistance" -> class_8103.field_42244;
			case "minecraft:bypasses_invulnerability" -> class_8103.field_42242;
			case "minecraft:is_fire" -> class_8103.field_42246;
			case "minecraft:is_fall" -> class_8103.field_42250;
			case "minecraft:is_explosion" -> class_8103.field_42249;
			case "minecraft:is_projectile" -> class_8103.field_42247;
			default -> null;
		};
	}

	/**
	 * Uses the registry key of the damage type when present, otherwise method_5525() of the
	 * source.
	 */
	private static String damageTypeId(class_1282 source) {
		class_6880<class_8110> entry = source.method_48793();
		Optional<class_5321<class_8110>> key = entry.method_40230();
		return key.map(class_5321::method_29177).map(class_2960::toString).orElse(source.method_5525());
	}

	/**
	 * Only class_5354 mobs can be angry; anger matches either the stored UUID or method_29515 for
	 * this rider.
	 */
	private static boolean isAngryAtRider(class_1308 mob, class_1657 rider) {
		if (!(mob instanceof class_5354 angerable)) {
			return false;
		}

		UUID angryAt = angerable.method_29508();
		return rider.method_5667().equals(angryAt) || angerable.method_29515(rider);
	}

	/**
	 * Only player passengers start the window, and putIfAbsent keeps the first tick seen.
	 */
	private static void rememberShifterRiderStart(class_1309 titan) {
		if (!(titan.method_31483() instanceof class_1657)) {
			return;
		}
		SHIFTER_RIDER_START_TICKS.putIfAbsent(titan.method_5667(), titan.field_6012);
	}

	private static void debugAggro(String reason, class_1309 titan, @Nullable class_1308 mob, @Nullable class_1657 rider, boolean replaced) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		DaotMobDamageMod.LOGGER.info(
			"Shifter aggro pulse: rider={}, titan={}, mob={}, reason={}, replaced={}",
			rider == null ? "null" : rider.method_5477().getString(),
			titan == null ? "null" : titan.getClass().getName(),
			mob == null ? "null" : class_1299.method_5890(mob.method_5864()).toString(),
			reason,
			replaced
		);
	}

	private static void debugNapeDecision(String phase, class_1309 target, class_1282 source, float amount, NapeDecision decision, @Nullable class_1309 parentTitan, boolean accepted) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		DaotMobDamageMod.LOGGER.info(
			"Nape decision: phase={}, targetClass={}, targetEntityTypeId={}, sourceDamageType={}, amount={}, isNapeEntity={}, reason={}, classMatch={}, entityTypeIdMatch={}, parentTitanFound={}, parentTitanClass={}, parentTitanEntityTypeId={}, accepted={}",
			phase,
			className(target),
			decision.entityTypeId(),
			damageTypeId(source),
			amount,
			decision.napeEntity(),
			decision.reason(),
			decision.classMatch(),
			decision.entityTypeIdMatch(),
			parentTitan != null,
			className(parentTitan),
			entityTypeId(parentTitan),
			accepted
		);
	}

	private static void debugBodySkip(String reason, class_1309 target, class_1282 source, NapeDecision decision) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		class_1309 activeNape = ACTIVE_NAPE_DAMAGE_TARGET.get();
		DaotMobDamageMod.LOGGER.info(
			"{}: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, targetIsNape={}, napeReason={}, activeNapeClass={}, activeNapeEntityTypeId={}",
			reason,
			className(target),
			entityTypeId(target),
			damageTypeId(source),
			decision.napeEntity(),
			decision.reason(),
			className(activeNape),
			entityTypeId(activeNape)
		);
	}

	private static void debugNapeFallback(class_1309 target, class_1282 source, float rawNapeDamage, NapeFallbackResult result, boolean bodyDamageSkipped) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		class_1297 sourceEntity = source.method_5526();
		class_1297 attacker = source.method_5529();
		class_1309 nearestNape = result.nearestNape();
		DaotMobDamageMod.LOGGER.info(
			"Nape fallback: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, sourceEntityClass={}, attackerClass={}, hitPos={}, nearestNapeEntityClass={}, nearestNapeEntityTypeId={}, distanceToNape={}, napeFallbackRadius={}, backsideCheck={}, backsideReason={}, napeFallbackHit={}, reason={}, bodyDamageSkipped={}, rawNapeDamage={}",
			className(target),
			entityTypeId(target),
			damageTypeId(source),
			className(sourceEntity),
			className(attacker),
			vecToString(result.hitPos()),
			className(nearestNape),
			entityTypeId(nearestNape),
			result.distanceToNape(),
			result.radius(),
			result.backsideCheck(),
			result.backsideReason(),
			result.hit(),
			result.reason(),
			bodyDamageSkipped,
			rawNapeDamage
		);
	}

	private static void debugWarhammerCableHit(class_1309 target, class_1282 source, float rawDamage, NapeDamageResult damageResult, WarhammerCableHitResult result, boolean bodyDamageSkipped) {
		if (!DaotMobDamageConfig.get().debugLog) {
			return;
		}
		DaotMobDamageMod.LOGGER.info(
			"Warhammer cable hit detection: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, sourceEntityClass={}, attackerClass={}, hitPos={}, napeClass={}, napeTypeId={}, crystalBottom={}, titanHeel={}, distanceToCable={}, radius={}, cableHit={}, reason={}, bodyDamageSkipped={}, rawIncomingDamage={}, rawCableDamage={}, finalTitanDamage={}",
			className(target),
			entityTypeId(target),
			damageTypeId(source),
			className(source.method_5526()),
			className(source.method_5529()),
			vecToString(result.hitPos()),
			className(result.nape()),
			entityTypeId(result.nape()),
			vecToString(result.crystalBottom()),
			vecToString(result.titanHeel()),
			result.distanceToCable(),
			result.radius(),
			result.hit(),
			result.reason(),
			bodyDamageSkipped,
			rawDamage,
			damageResult.rawNapeDamage(),
			damageResult.finalNapeDamage()
		);
	}

	/**
	 * Fixed three-decimal formatting keeps the log lines short.
	 */
	private static String vecToString(@Nullable class_243 vec) {
		if (vec == null) {
			return "null";
		}
		return String.format("%.3f,%.3f,%.3f", vec.field_1352, vec.field_1351, vec.field_1350);
	}

	/**
	 * Mirrors the condition order in handleNapeDamage so the logged reason names the first failing
	 * check; "unknown" is returned when all of them pass.
	 */
	private static String napeDamageSkipReason(float amount, boolean accepted, @Nullable class_1309 parentTitan) {
		if (!DaotMobDamageConfig.get().enabled) {
			return "config_disabled";
		}
		if (!accepted) {
			return "nape_damage_not_accepted_by_daot";
		}
		if (amount <= 0.0F) {
			return "non_positive_amount";
		}
		if (parentTitan == null) {
			return "parent_titan_not_found";
		}
		if (!isConfiguredShifterTitan(parentTitan)) {
			return "parent_titan_not_configured_shifter";
		}
		return "unknown";
	}

	private static float applyResistanceReduction(class_3222 player, float damage) {
		// Amplifier 0 is level 1 and removes 20%; amplifier 3 or higher reaches the 80% cap.
		class_1293 resistance = player.method_6112(class_1294.field_5907);
		if (resistance == null) {
			return damage;
		}

		// Each Resistance level removes 20% of the damage, capped at 80%.
		int level = resistance.method_5578() + 1;
		float reduction = Math.min(level * 0.20F, 0.80F);
		return damage * (1.0F - reduction);
	}

	private static boolean isConfiguredShifterTitan(class_1297 entity) {
		// Exact class name match, so subclasses of a listed class are not treated as shifter
		// titans.
		return DaotMobDamageConfig.get().shifterVehicleClasses.contains(entity.getClass().getName());
	}

	public static boolean isConfiguredShifterVehicle(@Nullable class_1297 entity) {
		return entity != null && isConfiguredShifterTitan(entity);
	}

	public static boolean isDismountingShifterVehicle(@Nullable class_1297 entity) {
		return entity != null
			&& isConfiguredShifterTitan(entity)
			&& isDismounting(entity);
	}

	private static boolean isNapeEntity(class_1297 entity) {
		return napeDecision(entity).napeEntity();
	}

	private static boolean isArmoredTitan(class_1297 entity) {
		return "daot.ArmoredTitanEntity".equals(entity.getClass().getName());
	}

	private static boolean isArmoredTitanNape(class_1297 entity) {
		return "daot.ArmoredTitanNapeEntity".equals(entity.getClass().getName())
			|| "dannys-aot:armored_titan_nape".equals(entityTypeId(entity));
	}

	private static boolean isWarhammerTitanNape(class_1297 entity) {
		return "daot.WarhammerTitanNapeEntity".equals(entity.getClass().getName())
			|| "dannys-aot:warhammer_titan_nape".equals(entityTypeId(entity));
	}

	/**
	 * Either a configured class name or a configured entity type id is enough; the flags record
	 * which matched, for logging.
	 */
	private static NapeDecision napeDecision(class_1297 entity) {
		if (entity == null) {
			return new NapeDecision(false, false, false, "entity_null", "null");
		}
		DaotMobDamageConfig config = DaotMobDamageConfig.get();
		String className = entity.getClass().getName();
		String entityTypeId = entityTypeId(entity);
		boolean classMatch = config.napeEntityClasses.contains(className);
		boolean entityTypeIdMatch = matchesAnyEntityType(entityTypeId, config.napeEntityTypeIds);
		if (classMatch && entityTypeIdMatch) {
			return new NapeDecision(true, true, true, "class_and_entity_type_id_match", entityTypeId);
		}
		if (classMatch) {
			return new NapeDecision(true, true, false, "class_match", entityTypeId);
		}
		if (entityTypeIdMatch) {
			return new NapeDecision(true, false, true, "entity_type_id_match", entityTypeId);
		}
		return new NapeDecision(false, false, false, "no_nape_match", entityTypeId);
	}

	private static boolean isDaotAuxiliaryHitboxEntity(class_1297 entity) {
		// An entity counts as auxiliary by a dannys-aot id ending in _nape, _eye or _grab, or by a
		// daot. class name ending in NapeEntity, EyeEntity or GrabEntity.
		String id = entityTypeId(entity);
		String className = className(entity);
		if (id.startsWith("dannys-aot:")) {
			String path = id.substring("dannys-aot:".length());
			if (path.endsWith("_nape") || path.endsWith("_eye") || path.endsWith("_grab")) {
				return true;
			}
		}
		return className.startsWith("daot.")
			&& (className.endsWith("NapeEntity") || className.endsWith("EyeEntity") || className.endsWith("GrabEntity"));
	}

	private static String entityTypeId(class_1297 entity) {
		return entity == null ? "null" : class_1299.method_5890(entity.method_5864()).toString();
	}

	private static String className(class_1297 entity) {
		return entity == null ? "null" : entity.getClass().getName();
	}

	@Nullable
	private static class_1309 getParentTitan(class_1297 nape) {
		try {
			// A nape class without a public getParentTitan, a failed call or a non-class_1309
			// result all give null.
			Method method = PARENT_TITAN_METHODS.computeIfAbsent(nape.getClass(), DaotMobDamageHooks::findParentTitanMethod);
			Object parent = method == null ? null : method.invoke(nape);
			return parent instanceof class_1309 living ? living : null;
		} catch (ReflectiveOperationException exception) {
			return null;
		}
	}

	@Nullable
	private static Method findParentTitanMethod(Class<?> napeClass) {
		try {
			Method method = napeClass.getMethod("getParentTitan");
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	private static boolean isDismounting(class_1297 vehicle) {
		try {
			// A vehicle without isDismounting, or with a call that fails, counts as not
			// dismounting.
			Method method = DISMOUNTING_METHODS.computeIfAbsent(vehicle.getClass(), DaotMobDamageHooks::findDismountingMethod);
			return method != null && Boolean.TRUE.equals(method.invoke(vehicle));
		} catch (ReflectiveOperationException exception) {
			return false;
		}
	}

	private static boolean startDismounting(class_1297 vehicle, class_1657 player) {
		try {
			// Returns true as soon as the call completes without an exception; it does not confirm
			// that the titan then reports isDismounting.
			Method method = START_DISMOUNTING_METHODS.computeIfAbsent(vehicle.getClass(), DaotMobDamageHooks::findStartDismountingMethod);
			if (method == null) {
				return false;
			}
			method.invoke(vehicle, player);
			return true;
		} catch (ReflectiveOperationException exception) {
			if (DaotMobDamageConfig.get().debugLog) {
				DaotMobDamageMod.LOGGER.warn(
					"Failed to start DAOT dismounting: titan={}, titanTypeId={}, player={}",
					className(vehicle),
					entityTypeId(vehicle),
					player.method_7334().getName(),
					exception
				);
			}
			return false;
		}
	}

	@Nullable
	private static Method findDismountingMethod(Class<?> vehicleClass) {
		try {
			Method method = vehicleClass.getMethod("isDismounting");
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	@Nullable
	private static Method findStartDismountingMethod(Class<?> vehicleClass) {
		try {
			Method method = vehicleClass.getMethod("startDismounting", class_1657.class);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}
}
