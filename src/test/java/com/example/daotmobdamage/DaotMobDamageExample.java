/*
 * Runnable walk-through that starts the mod and builds a Warhammer Titan scene with a rider and a
 * zombie. It calls the hook helpers in the order the mixins do, printing each effect: the aggro
 * pulse, rider damage redirected to the titan, and nape hits that build up to a cable break.
 */
package com.example.daotmobdamage;

import static com.example.daotmobdamage.Scene.*;

import java.io.IOException;

import daot.WarhammerTitanEntity;
import net.minecraft.class_1282;
import net.minecraft.class_1588;
import net.minecraft.class_3222;

/** Plays the game's part: starts the mod, builds a scene and calls the hooks where the mixins inject. */
public final class DaotMobDamageExample {
	public static void main(String[] args) throws IOException {
		new DaotMobDamageMod().onInitialize();
		Scene scene = new Scene();
		WarhammerTitanEntity titan = scene.warhammer();
		class_3222 rider = scene.rider(titan);
		class_1588 zombie = scene.zombie();
		zombie.method_5980(rider);

		// Age 20 matches the default aggro pulse interval, so this tick moves the zombie off the
		// rider.
		tick(titan, 20);
		System.out.printf("Aggro pulse at age 20: the zombie now targets %s%n", zombie.method_5968().getClass().getName());

		hurtPlayer(rider, melee(zombie), 6.0F);
		System.out.printf("Zombie hits the rider for 6: titan health %.2f of %.0f, rider health %.2f%n",
			titan.method_6032(), titan.method_6063(), rider.method_6032());

		class_1282 sword = melee(scene.player());
		hurt(titan.getNapeEntity(), sword, 20.0F);
		System.out.printf("Nape hit for 20: titan health %.2f, rider health %.2f (no pierce through the Warhammer's nape)%n",
			titan.method_6032(), rider.method_6032());
		// This second hit brings the cable total to 20 + 30 = 50, the default break threshold,
		// which kills the titan.
		hurt(titan.getNapeEntity(), sword, 30.0F);
		System.out.printf("Nape hit for 30: the cable breaks at 50, titan health %.2f, titan deaths %d%n",
			titan.method_6032(), titan.getDeathCount());
	}
}
