// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Respawn / dimension change. Fields: integers[0] dimension.
 */
public class WrapperPlayServerRespawn extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.RESPAWN;

	public WrapperPlayServerRespawn() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerRespawn(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getDimension() {
		return handle.getIntegers().read(0);
	}

	public void setDimension(int value) {
		handle.getIntegers().write(0, value);
	}
}
