// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Entity status (e.g. 22/23 reduced debug info on/off). Fields: integers[0] entity id, bytes[0] status.
 */
public class WrapperPlayServerEntityStatus extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_STATUS;

	public WrapperPlayServerEntityStatus() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerEntityStatus(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public byte getEntityStatus() {
		return handle.getBytes().read(0);
	}

	public void setEntityStatus(byte value) {
		handle.getBytes().write(0, value);
	}
}
