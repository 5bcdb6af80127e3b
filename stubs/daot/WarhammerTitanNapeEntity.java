// Stand-in for the titan mod's Warhammer Titan nape hitbox (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class WarhammerTitanNapeEntity extends TitanNapeEntity {
	private static final class_1299<WarhammerTitanNapeEntity> TYPE = ShifterTitanEntity.type("warhammer_titan_nape", 2.0F, 2.0F);

	public WarhammerTitanNapeEntity(class_1937 world, ShifterTitanEntity parentTitan) {
		super(TYPE, world, parentTitan);
	}
}
