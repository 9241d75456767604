// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Join game. Fields: integers[0] entity id, [1] dimension (-1 nether, 0 overworld, 1 end).
 */
public class WrapperPlayServerLogin extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.LOGIN;

	public WrapperPlayServerLogin() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerLogin(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getDimension() {
		return handle.getIntegers().read(1);
	}

	public void setDimension(int value) {
		handle.getIntegers().write(1, value);
	}
}
