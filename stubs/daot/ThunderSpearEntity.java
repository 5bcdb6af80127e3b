// Stand-in for the titan mod's thunder spear projectile (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class ThunderSpearEntity extends class_1297 {
	private static final class_1299<ThunderSpearEntity> TYPE = ShifterTitanEntity.type("thunder_spear", 0.5F, 0.5F);

	public ThunderSpearEntity(class_1937 world) {
		super(TYPE, world);
	}
}
