// Stand-in for Minecraft's LivingEntity (intermediary class_1309), not shipped in the mod's jar: health and status effects.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class class_1309 extends class_1297 {
	private float maxHealth = 20.0F;
	private float health = 20.0F;
	private int deathCount;
	private final Map<class_1291, class_1293> effects = new HashMap<>();

	protected class_1309(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_29504() {
		return health <= 0.0F;
	}

	@Override
	public boolean method_5805() {
		return super.method_5805() && !method_29504();
	}

	public float method_6032() {
		return health;
	}

	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(health, maxHealth));
	}

	public float method_6063() {
		return maxHealth;
	}

	/** The game's death handling; here each call is counted. */
	public void method_6078(class_1282 source) {
		deathCount++;
	}

	@Nullable
	public class_1293 method_6112(class_1291 effect) {
		return effects.get(effect);
	}

	/** Sets the max health and fills the health to it. */
	public void setMaxHealth(float maxHealth) {
		this.maxHealth = maxHealth;
		this.health = maxHealth;
	}

	public void addStatusEffect(class_1293 effect) {
		effects.put(effect.type, effect);
	}

	public int getDeathCount() {
		return deathCount;
	}
}
