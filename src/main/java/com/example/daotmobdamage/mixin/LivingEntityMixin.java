/*
 * Splices the mod's hooks into the living-entity damage method and tick. At the head of damage, a
 * nape fallback hit or a titan body hit ends the call early with the mod's own result. Any other
 * hit is marked as nape damage, and at the return the hook sees the game's real outcome and then
 * clears the mark. At the end of every tick, titans regenerate and missing Warhammer hitboxes are
 * rebuilt.
 */
package com.example.daotmobdamage.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin {
	@Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("HEAD"), cancellable = true)
	private void daotmobdamage$damageHead(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		class_1309 self = (class_1309) (Object) this;
		DaotMobDamageHooks.logDamageEntry(self, source);
		if (DaotMobDamageHooks.tryHandleNapeFallbackDamage(self, source, amount)) {
			// The fallback hook has already taken titan health, so the game's own damage must not
			// run on top of it.
			cir.cancel();
			return;
		}
		if (DaotMobDamageHooks.shouldHandleTitanBodyDamage(self, source, amount)) {
			// The mod's result replaces the vanilla damage completely, so vanilla armour and
			// health loss never apply to titan body hits.
			cir.setReturnValue(DaotMobDamageHooks.damageTitanBody(self, source, amount));
			return;
		}
		// Last: nothing may cancel after the nape mark is set, or the RETURN half never clears it.
		DaotMobDamageHooks.enterNapeDamage(self, source, amount);
	}

	@Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("RETURN"))
	private void daotmobdamage$damageReturn(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		class_1309 self = (class_1309) (Object) this;
		// The game's return value matters: a hit the nape rejected (false) takes nothing from the
		// titan or the rider.
		DaotMobDamageHooks.handleNapeDamage(self, source, amount, cir.getReturnValue());
		DaotMobDamageHooks.exitNapeDamage(self);
	}

	@Inject(method = "method_5773()V", at = @At("TAIL"))
	private void daotmobdamage$tick(CallbackInfo ci) {
		class_1309 self = (class_1309) (Object) this;
		DaotMobDamageHooks.regenerateTitan(self);
		DaotMobDamageHooks.ensureWarhammerHitboxes(self);
	}
}
