// Stand-in for Minecraft's Box (intermediary class_238), not shipped in the mod's jar: an axis-aligned box.
package net.minecraft;

import java.util.Optional;

public final class class_238 {
	final double minX;
	final double minY;
	final double minZ;
	final double maxX;
	final double maxY;
	final double maxZ;

	public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public class_238 method_1014(double value) {
		return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
	}

	public class_243 method_1005() {
		return new class_243((minX + maxX) / 2.0D, (minY + maxY) / 2.0D, (minZ + maxZ) / 2.0D);
	}

	boolean intersects(class_238 other) {
		return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
	}

	/**
	 * The point where the segment from start to end enters the box (slab test), or empty when it
	 * misses the box or starts inside it.
	 */
	public Optional<class_243> method_992(class_243 start, class_243 end) {
		double[] from = {start.field_1352, start.field_1351, start.field_1350};
		double[] delta = {end.field_1352 - from[0], end.field_1351 - from[1], end.field_1350 - from[2]};
		double[] min = {minX, minY, minZ};
		double[] max = {maxX, maxY, maxZ};
		double enter = Double.NEGATIVE_INFINITY;
		double exit = Double.POSITIVE_INFINITY;
		for (int axis = 0; axis < 3; axis++) {
			if (delta[axis] == 0.0D) {
				if (from[axis] < min[axis] || from[axis] > max[axis]) {
					return Optional.empty();
				}
				continue;
			}
			double near = (min[axis] - from[axis]) / delta[axis];
			double far = (max[axis] - from[axis]) / delta[axis];
			enter = Math.max(enter, Math.min(near, far));
			exit = Math.min(exit, Math.max(near, far));
		}
		if (enter < 0.0D || enter > 1.0D || enter > exit) {
			return Optional.empty();
		}
		return Optional.of(start.method_1019(new class_243(delta[0], delta[1], delta[2]).method_1021(enter)));
	}
}
