// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * Chat message (position 0 chat, 1 system, 2 above the hotbar). Fields: chatComponents[0] message, bytes[0] position.
 */
public class WrapperPlayServerChat extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.CHAT;

	public WrapperPlayServerChat() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerChat(PacketContainer packet) {
		super(packet, TYPE);
	}

	public WrappedChatComponent getMessage() {
		return handle.getChatComponents().read(0);
	}

	public void setMessage(WrappedChatComponent value) {
		handle.getChatComponents().write(0, value);
	}

	public byte getPosition() {
		return handle.getBytes().read(0);
	}

	public void setPosition(byte value) {
		handle.getBytes().write(0, value);
	}
}
