// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * Opens a window. Fields: integers[0] window id, [1] number of slots; strings[0] inventory type; chatComponents[0] title.
 */
public class WrapperPlayServerOpenWindow extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.OPEN_WINDOW;

	public WrapperPlayServerOpenWindow() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerOpenWindow(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getWindowID() {
		return handle.getIntegers().read(0);
	}

	public void setWindowID(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getNumberOfSlots() {
		return handle.getIntegers().read(1);
	}

	public void setNumberOfSlots(int value) {
		handle.getIntegers().write(1, value);
	}

	public String getInventoryType() {
		return handle.getStrings().read(0);
	}

	public void setInventoryType(String value) {
		handle.getStrings().write(0, value);
	}

	public WrappedChatComponent getWindowTitle() {
		return handle.getChatComponents().read(0);
	}

	public void setWindowTitle(WrappedChatComponent value) {
		handle.getChatComponents().write(0, value);
	}
}
