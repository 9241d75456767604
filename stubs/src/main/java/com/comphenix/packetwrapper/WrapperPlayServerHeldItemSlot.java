// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Selects the hotbar slot. Fields: integers[0] slot.
 */
public class WrapperPlayServerHeldItemSlot extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.HELD_ITEM_SLOT;

	public WrapperPlayServerHeldItemSlot() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerHeldItemSlot(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getSlot() {
		return handle.getIntegers().read(0);
	}

	public void setSlot(int value) {
		handle.getIntegers().write(0, value);
	}
}
