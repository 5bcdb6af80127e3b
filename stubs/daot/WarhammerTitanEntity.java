// Stand-in for the titan mod's Warhammer Titan (package daot), not shipped in the mod's jar: its own nape and eye hitboxes and crystal.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public class WarhammerTitanEntity extends ShifterTitanEntity {
	private static final class_1299<WarhammerTitanEntity> TYPE = type("warhammer_titan", 6.0F, 20.0F);
	private WarhammerTitanNapeEntity napeEntity;
	private WarhammerTitanEyeEntity eyeEntity;

	public WarhammerTitanEntity(class_1937 world) {
		super(TYPE, world);
	}

	public WarhammerTitanNapeEntity getNapeEntity() {
		return napeEntity;
	}

	public WarhammerTitanEyeEntity getEyeEntity() {
		return eyeEntity;
	}

	/** Makes and spawns whichever hitbox field is null, at the titan's current position and facing. */
	public void spawnHitboxes() {
		if (napeEntity == null) {
			napeEntity = new WarhammerTitanNapeEntity(method_37908(), this);
			method_37908().spawnEntity(napeEntity);
		}
		if (eyeEntity == null) {
			eyeEntity = new WarhammerTitanEyeEntity(method_37908(), this);
			method_37908().spawnEntity(eyeEntity);
		}
	}

	/** The crystal the shifter controls it from hangs one width behind the titan at half its height. */
	public class_243 getCrystalShellPosition() {
		return bodyPoint(0.5D, -1.0D);
	}
}
