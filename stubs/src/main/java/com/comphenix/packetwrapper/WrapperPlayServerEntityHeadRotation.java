// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Head yaw of an entity (256 steps per turn). Fields: integers[0] entity id, bytes[0] head yaw.
 */
public class WrapperPlayServerEntityHeadRotation extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_HEAD_ROTATION;

	public WrapperPlayServerEntityHeadRotation() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerEntityHeadRotation(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public byte getHeadYaw() {
		return handle.getBytes().read(0);
	}

	public void setHeadYaw(byte value) {
		handle.getBytes().write(0, value);
	}
}
