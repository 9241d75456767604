// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Asks the client to load a resource pack. Fields: strings[0] url, strings[1] hash.
 */
public class WrapperPlayServerResourcePackSend extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.RESOURCE_PACK_SEND;

	public WrapperPlayServerResourcePackSend() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerResourcePackSend(PacketContainer packet) {
		super(packet, TYPE);
	}

	public String getUrl() {
		return handle.getStrings().read(0);
	}

	public void setUrl(String value) {
		handle.getStrings().write(0, value);
	}

	public String getHash() {
		return handle.getStrings().read(1);
	}

	public void setHash(String value) {
		handle.getStrings().write(1, value);
	}
}
