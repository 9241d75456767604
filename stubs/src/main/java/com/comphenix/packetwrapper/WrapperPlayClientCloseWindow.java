// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Client closed a window. Fields: integers[0] window id.
 */
public class WrapperPlayClientCloseWindow extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.CLOSE_WINDOW;

	public WrapperPlayClientCloseWindow() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientCloseWindow(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getWindowId() {
		return handle.getIntegers().read(0);
	}

	public void setWindowId(int value) {
		handle.getIntegers().write(0, value);
	}
}
