// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Attaches an entity to a vehicle or a leash holder. Fields: integers[0] entity id, [1] vehicle id; booleans[0] leash.
 */
public class WrapperPlayServerAttachEntity extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ATTACH_ENTITY;

	public WrapperPlayServerAttachEntity() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerAttachEntity(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getVehicleId() {
		return handle.getIntegers().read(1);
	}

	public void setVehicleId(int value) {
		handle.getIntegers().write(1, value);
	}

	public boolean getLeash() {
		return handle.getBooleans().read(0);
	}

	public void setLeash(boolean value) {
		handle.getBooleans().write(0, value);
	}
}
