// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * Player list header and footer. Fields: chatComponents[0] header, [1] footer.
 */
public class WrapperPlayServerPlayerListHeaderFooter extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER;

	public WrapperPlayServerPlayerListHeaderFooter() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerPlayerListHeaderFooter(PacketContainer packet) {
		super(packet, TYPE);
	}

	public WrappedChatComponent getHeader() {
		return handle.getChatComponents().read(0);
	}

	public void setHeader(WrappedChatComponent value) {
		handle.getChatComponents().write(0, value);
	}

	public WrappedChatComponent getFooter() {
		return handle.getChatComponents().read(1);
	}

	public void setFooter(WrappedChatComponent value) {
		handle.getChatComponents().write(1, value);
	}
}
