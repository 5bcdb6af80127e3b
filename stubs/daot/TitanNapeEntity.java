// Stand-in for the titan mod's nape hitbox (package daot), not shipped in the mod's jar: placed at the back of its titan's neck when made.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public abstract class TitanNapeEntity extends class_1308 {
	private final ShifterTitanEntity parentTitan;

	protected TitanNapeEntity(class_1299<?> type, class_1937 world, ShifterTitanEntity parentTitan) {
		super(type, world);
		this.parentTitan = parentTitan;
		class_243 nape = parentTitan.bodyPoint(0.85D, -0.3D);
		setPosition(nape.field_1352, nape.field_1351, nape.field_1350);
	}

	public ShifterTitanEntity getParentTitan() {
		return parentTitan;
	}
}
