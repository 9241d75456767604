// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Closes a window. Fields: integers[0] window id.
 */
public class WrapperPlayServerCloseWindow extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.CLOSE_WINDOW;

	public WrapperPlayServerCloseWindow() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerCloseWindow(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getWindowId() {
		return handle.getIntegers().read(0);
	}

	public void setWindowId(int value) {
		handle.getIntegers().write(0, value);
	}
}
