/*
 * Fabric entry point that loads the settings once at startup, before any hook reads them, and logs
 * whether the mod is enabled.
 */
package com.example.daotmobdamage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ModInitializer;

public final class DaotMobDamageMod implements ModInitializer {
	public static final String MOD_ID = "daotmobdamage";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		DaotMobDamageConfig.load();
		LOGGER.info("{} loaded, enabled={}", MOD_ID, DaotMobDamageConfig.get().enabled);
	}
}
