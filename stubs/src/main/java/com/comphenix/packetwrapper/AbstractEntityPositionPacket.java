// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * The fields that the entity spawn and teleport packets share: integers[0] entity id, doubles[0..2] x y z,
 * floats[0] yaw, [1] pitch.
 */
public abstract class AbstractEntityPositionPacket extends AbstractPacket {

	protected AbstractEntityPositionPacket(PacketContainer handle, PacketType type) {
		super(handle, type);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public double getX() {
		return handle.getDoubles().read(0);
	}

	public void setX(double value) {
		handle.getDoubles().write(0, value);
	}

	public double getY() {
		return handle.getDoubles().read(1);
	}

	public void setY(double value) {
		handle.getDoubles().write(1, value);
	}

	public double getZ() {
		return handle.getDoubles().read(2);
	}

	public void setZ(double value) {
		handle.getDoubles().write(2, value);
	}

	public float getYaw() {
		return handle.getFloat().read(0);
	}

	public void setYaw(float value) {
		handle.getFloat().write(0, value);
	}

	public float getPitch() {
		return handle.getFloat().read(1);
	}

	public void setPitch(float value) {
		handle.getFloat().write(1, value);
	}
}
