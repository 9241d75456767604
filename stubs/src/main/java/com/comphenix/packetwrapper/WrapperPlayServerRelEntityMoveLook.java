// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Relative move and look of an entity. Fields: integers[0] entity id, doubles[0..2] dx dy dz, floats[0] yaw, [1] pitch, booleans[0] on ground.
 */
public class WrapperPlayServerRelEntityMoveLook extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.REL_ENTITY_MOVE_LOOK;

	public WrapperPlayServerRelEntityMoveLook() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerRelEntityMoveLook(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public double getDx() {
		return handle.getDoubles().read(0);
	}

	public void setDx(double value) {
		handle.getDoubles().write(0, value);
	}

	public double getDy() {
		return handle.getDoubles().read(1);
	}

	public void setDy(double value) {
		handle.getDoubles().write(1, value);
	}

	public double getDz() {
		return handle.getDoubles().read(2);
	}

	public void setDz(double value) {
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

	public boolean getOnGround() {
		return handle.getBooleans().read(0);
	}

	public void setOnGround(boolean value) {
		handle.getBooleans().write(0, value);
	}
}
