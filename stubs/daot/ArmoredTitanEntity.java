// Stand-in for the titan mod's Armored Titan (package daot), not shipped in the mod's jar.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class ArmoredTitanEntity extends ShifterTitanEntity {
	private static final class_1299<ArmoredTitanEntity> TYPE = type("armored_titan", 6.0F, 20.0F);

	public ArmoredTitanEntity(class_1937 world) {
		super(TYPE, world);
	}
}
