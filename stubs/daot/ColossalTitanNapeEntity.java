// Stand-in for the titan mod's Colossal Titan nape hitbox (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class ColossalTitanNapeEntity extends TitanNapeEntity {
	private static final class_1299<ColossalTitanNapeEntity> TYPE = ShifterTitanEntity.type("colossal_titan_nape", 2.0F, 2.0F);

	public ColossalTitanNapeEntity(class_1937 world, ShifterTitanEntity parentTitan) {
		super(TYPE, world, parentTitan);
	}
}
