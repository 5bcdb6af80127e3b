// Stand-in for the titan mod's Armored Titan nape hitbox (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class ArmoredTitanNapeEntity extends TitanNapeEntity {
	private static final class_1299<ArmoredTitanNapeEntity> TYPE = ShifterTitanEntity.type("armored_titan_nape", 2.0F, 2.0F);

	public ArmoredTitanNapeEntity(class_1937 world, ShifterTitanEntity parentTitan) {
		super(TYPE, world, parentTitan);
	}
}
