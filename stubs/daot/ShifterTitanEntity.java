// Stand-in for the titan mod's shared titan behaviour (package daot), not shipped in the mod's jar: the dismount state and body points.
package daot;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;

public abstract class ShifterTitanEntity extends class_1308 {
	private boolean dismounting;

	protected ShifterTitanEntity(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	static <T extends class_1297> class_1299<T> type(String path, float width, float height) {
		return new class_1299<>(new class_2960("dannys-aot", path), class_1311.field_17715, width, height, Set.of());
	}

	public boolean isDismounting() {
		return dismounting;
	}

	/** Begins releasing the rider; the titan counts as dismounting from then on. */
	public void startDismounting(class_1657 player) {
		dismounting = true;
	}

	/** A point at a fraction of the height, moved by a fraction of the width along the horizontal facing. */
	class_243 bodyPoint(double heightFraction, double forwardFraction) {
		class_243 look = method_5828(1.0F);
		class_243 forward = new class_243(look.field_1352, 0.0D, look.field_1350).method_1029();
		return method_19538().method_1031(0.0D, method_17682() * heightFraction, 0.0D).method_1019(forward.method_1021(method_17681() * forwardFraction));
	}
}
