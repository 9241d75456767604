// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Removes entities. Fields: integerArrays[0] entity ids.
 */
public class WrapperPlayServerEntityDestroy extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_DESTROY;

	public WrapperPlayServerEntityDestroy() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerEntityDestroy(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int[] getEntityIds() {
		return handle.getIntegerArrays().read(0);
	}

	public void setEntityIds(int[] value) {
		handle.getIntegerArrays().write(0, value);
	}

	public int getCount() {
		int[] ids = getEntityIds();
		return ids != null ? ids.length : 0;
	}
}
