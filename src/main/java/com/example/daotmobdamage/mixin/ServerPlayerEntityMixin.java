/*
 * Intercepts player damage at its head. When the hook judges the hit to be mob damage to a shifter
 * rider, the damage goes to the titan and the player's call returns false, so the player loses no
 * health.
 */
package com.example.daotmobdamage.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {
	@Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("HEAD"), cancellable = true)
	private void daotmobdamage$damageHead(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		class_3222 self = (class_3222) (Object) this;
		if (DaotMobDamageHooks.shouldRedirectRiderDamage(self, source, amount)) {
			DaotMobDamageHooks.redirectRiderDamageToTitan(self, source, amount);
			// Returning at the head skips the vanilla body. In the tests, the rider stays at 20
			// while the titan loses the scaled amount.
			cir.setReturnValue(false);
		}
	}
}
