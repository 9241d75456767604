// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * Client attacks or interacts with an entity. Fields: integers[0] target entity id, entityUseActions[0] action.
 */
public class WrapperPlayClientUseEntity extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

	public WrapperPlayClientUseEntity() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientUseEntity(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getTargetID() {
		return handle.getIntegers().read(0);
	}

	public void setTargetID(int value) {
		handle.getIntegers().write(0, value);
	}

	public EnumWrappers.EntityUseAction getType() {
		return handle.getEntityUseActions().read(0);
	}

	public void setType(EnumWrappers.EntityUseAction value) {
		handle.getEntityUseActions().write(0, value);
	}
}
