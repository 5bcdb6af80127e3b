// Stand-in for the titan mod's Colossal Titan (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class ColossalTitanEntity extends ShifterTitanEntity {
	private static final class_1299<ColossalTitanEntity> TYPE = type("colossal_titan", 12.0F, 60.0F);

	public ColossalTitanEntity(class_1937 world) {
		super(TYPE, world);
	}
}
