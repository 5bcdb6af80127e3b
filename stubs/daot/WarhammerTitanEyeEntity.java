// Stand-in for the titan mod's Warhammer Titan eye hitbox (package daot), not shipped in the mod's jar: placed at its titan's face when made.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public class WarhammerTitanEyeEntity extends class_1308 {
	private static final class_1299<WarhammerTitanEyeEntity> TYPE = ShifterTitanEntity.type("warhammer_titan_eye", 1.5F, 1.5F);

	public WarhammerTitanEyeEntity(class_1937 world, ShifterTitanEntity titan) {
		super(TYPE, world);
		class_243 eye = titan.bodyPoint(0.9D, 0.4D);
		setPosition(eye.field_1352, eye.field_1351, eye.field_1350);
	}
}
