// Stand-in for Minecraft's Entity (intermediary class_1297), not shipped in the mod's jar: position, size, rotation, riding.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Entity fields change only through the setters here, since nothing ticks.
 */
public abstract class class_1297 {
	private final class_1299<?> type;
	private final class_1937 world;
	UUID uuid = UUID.randomUUID();
	public int field_6012;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;
	private boolean removed;
	@Nullable
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();

	protected class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
	}

	@Nullable
	public class_1297 method_5854() {
		return vehicle;
	}

	@Nullable
	public class_1297 method_31483() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	public class_1937 method_37908() {
		return world;
	}

	public boolean method_31481() {
		return removed;
	}

	public boolean method_5805() {
		return !removed;
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_1299<?> method_5864() {
		return type;
	}

	public class_243 method_19538() {
		return new class_243(x, y, z);
	}

	public double method_23318() {
		return y;
	}

	/** The eyes sit at 0.85 of the height. */
	public class_243 method_33571() {
		return new class_243(x, y + method_17682() * 0.85D, z);
	}

	/** The box stands on the position, centred on it horizontally. */
	public class_238 method_5829() {
		double half = method_17681() / 2.0D;
		return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
	}

	public float method_17682() {
		return type.height;
	}

	public float method_17681() {
		return type.width;
	}

	/** The unit look vector: yaw 0 faces +z, yaw 90 faces -x, pitch 90 faces down. */
	public class_243 method_5828(float tickDelta) {
		// tickDelta is ignored here; Minecraft interpolates between the previous and current
		// rotation.
		double yawRadians = Math.toRadians(yaw);
		double pitchRadians = Math.toRadians(pitch);
		return new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians), Math.cos(yawRadians) * Math.cos(pitchRadians));
	}

	public double method_5858(class_1297 other) {
		return method_19538().method_1020(other.method_19538()).method_1027();
	}

	public class_2561 method_5477() {
		return new class_2561(type.toString());
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setRotation(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/**
	 * No checks and no return value here, unlike Minecraft, which refuses some mounts and returns
	 * whether riding began.
	 */
	public void startRiding(class_1297 vehicle) {
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
	}

	public void discard() {
		removed = true;
	}
}
