// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * A plugin message from the server (MC|BOpen opens the held book). Fields: strings[0] channel,
 * byte[] [0] contents.
 */
public class WrapperPlayServerCustomPayload extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.CUSTOM_PAYLOAD;

	public WrapperPlayServerCustomPayload() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerCustomPayload(PacketContainer packet) {
		super(packet, TYPE);
	}

	public String getChannel() {
		return handle.getStrings().read(0);
	}

	public void setChannel(String value) {
		handle.getStrings().write(0, value);
	}

	public byte[] getContents() {
		return handle.getSpecificModifier(byte[].class).read(0);
	}

	public void setContents(byte[] content) {
		handle.getSpecificModifier(byte[].class).write(0, content);
	}
}
