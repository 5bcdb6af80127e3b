/*
 * Holds every tunable setting as a public field with its default and keeps one shared instance
 * that the hooks read through get(). load() builds a fresh object from the JSON file in the Fabric
 * config directory, or writes the defaults there on first run, and then swaps it in with one
 * assignment. Gson starts from the no-argument constructor, so keys absent from the file keep
 * their field defaults. A list key present in the file replaces the default list as a whole rather
 * than adding to it.
 */
package com.example.daotmobdamage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings, read from config/daotmobdamage.json. Keys missing from the file keep the defaults
 * below; a missing file is written with them.
 */
public final class DaotMobDamageConfig {
	/**
	 * Pretty printing writes one key per line, which is the format the settings test looks for,
	 * such as "napeDamageMultiplier": 1.5.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Volatile, so a reload's new object is visible to every thread at once. It starts as
	 * defaults, so get() before load() never returns null.
	 */
	private static volatile DaotMobDamageConfig instance = new DaotMobDamageConfig();

	public boolean enabled = true;
	public boolean debugLog = false;

	public List<String> shifterVehicleClasses = new ArrayList<>(List.of(
		"daot.ArmoredTitanEntity", "daot.WarhammerTitanEntity", "daot.ColossalTitanEntity"));
	public List<String> napeEntityClasses = new ArrayList<>(List.of(
		"daot.ArmoredTitanNapeEntity", "daot.WarhammerTitanNapeEntity", "daot.ColossalTitanNapeEntity"));
	public List<String> napeEntityTypeIds = new ArrayList<>(List.of(
		"dannys-aot:armored_titan_nape", "dannys-aot:warhammer_titan_nape", "dannys-aot:colossal_titan_nape"));

	public boolean enableTitanHpBreakPenaltyHealthGate = true;
	/**
	 * The hooks test shows rider health 6 counting as low and 10 as not, so a value at the
	 * threshold triggers the penalty.
	 */
	public float severeRiderDamageHealthThreshold = 6.0F;

	/**
	 * With the defaults, a 4-point hit on an Armored Titan's limb works out to 4 x 0.5 x 1 x 0.5 =
	 * 1.
	 */
	public float titanBodyDamageMultiplier = 0.5F;
	public float limbDamageMultiplier = 1.0F;
	public float bodyDamageMultiplier = 1.0F;
	public float headDamageMultiplier = 2.0F;
	public float armoredTitanDefenseMultiplier = 0.5F;
	public float shieldPiercingMultiplier = 1.0F;
	/**
	 * In the tests, an explosion from the titan's own rider is ignored up to 40 ticks after the
	 * recorded tick and is counted one tick later.
	 */
	public int shifterSelfExplosionIgnoreTicks = 40;

	/**
	 * The default of 4 per second is 0.2 per tick, and it only starts after the 5-second delay,
	 * which is 100 ticks.
	 */
	public float titanRegenPerSecond = 4.0F;
	public float titanRegenDelaySeconds = 5.0F;

	public float napeDamageMultiplier = 1.5F;
	public boolean enableNapePlayerPierce = true;
	public boolean napePierceAffectedByResistance = true;
	public int napePierceCooldownTicks = 20;
	/**
	 * The pierce ratio is picked from the titan's health fraction after the nape hit. Above 0.6
	 * uses the high ratio, between 0.25 and 0.6 the mid ratio, and below that the low ratio.
	 */
	public float napePierceHighHealthThreshold = 0.6F;
	public float napePierceLowHealthThreshold = 0.25F;
	public float napePierceRatioHighHealth = 0.2F;
	public float napePierceRatioMidHealth = 0.4F;
	public float napePierceRatioLowHealth = 0.6F;
	public float napePierceFlatReduction = 1.0F;
	/**
	 * The cap applies before resistance. In the rules test, 6 drops to 3.6 and 1.2 under stronger
	 * resistance.
	 */
	public float napePierceMaxDamage = 6.0F;

	public boolean enableNapeFallbackHitDetection = true;
	public boolean napeFallbackProjectileOnly = false;
	public boolean napeFallbackExplosionOnly = false;
	public boolean requireBackSideForFallbackNapeHit = true;
	public double napeFallbackRadius = 3.0D;
	public boolean napeFallbackUseTitanScale = true;
	public double napeFallbackRadiusScale = 0.2D;

	public boolean enableWarhammerCableHitDetection = true;
	public double warhammerCableHitRadius = 1.5D;
	/**
	 * Cable hits add up: 30 + 15 leaves the titan whole, and a further 5 reaches 50 and kills it.
	 */
	public float warhammerCableBreakDamageThreshold = 50.0F;

	public boolean redirectPlayerHostilityToShifterTitan = true;
	public int shifterAggroPulseIntervalTicks = 20;
	public double shifterAggroRange = 32.0D;
	public boolean replaceTargetIfTargetIsRider = true;
	public boolean aggroOnlyWhenMobHasNoTarget = true;
	public boolean includeTameableWhenAngryAtRider = true;
	public boolean includeGolemsWhenAngryAtRider = true;
	public boolean includeAngerableOnlyWhenAngryAtRider = true;
	public boolean includeHostileEntityClass = true;
	public boolean includeMonsterSpawnGroup = true;
	public List<String> excludedAggroMobEntityTypeIds = new ArrayList<>();
	public List<String> excludedAggroMobEntityTypeTags = new ArrayList<>();
	public List<String> includedAggroMobEntityTypeIds = new ArrayList<>();
	public List<String> includedAggroMobEntityTypeTags = new ArrayList<>();

	public static DaotMobDamageConfig get() {
		return instance;
	}

	/**
	 * Reads the file, or writes the defaults there when it is missing. A file that cannot be read
	 * or parsed leaves every default in place, with a warning.
	 */
	static void load() {
		// This gives config/daotmobdamage.json, because MOD_ID is "daotmobdamage".
		Path file = FabricLoader.getInstance().getConfigDir().resolve(DaotMobDamageMod.MOD_ID + ".json");
		// Starting from defaults means the missing-file branch writes defaults, and an empty file,
		// for which Gson returns null, also keeps them.
		DaotMobDamageConfig loaded = new DaotMobDamageConfig();
		try {
			if (Files.exists(file)) {
				try (Reader reader = Files.newBufferedReader(file)) {
					DaotMobDamageConfig read = GSON.fromJson(reader, DaotMobDamageConfig.class);
					if (read != null) {
						loaded = read;
					}
				}
			} else {
				// Creates the config directory on a first run and does nothing when it already
				// exists.
				Files.createDirectories(file.getParent());
				try (Writer writer = Files.newBufferedWriter(file)) {
					GSON.toJson(loaded, writer);
				}
			}
		} catch (IOException | JsonParseException exception) {
			DaotMobDamageMod.LOGGER.warn("Could not load {}, using the defaults", file, exception);
			loaded = new DaotMobDamageConfig();
		}
		// A single reference swap, so a reader sees either the old settings or the new ones, never
		// a mix.
		instance = loaded;
	}
}
