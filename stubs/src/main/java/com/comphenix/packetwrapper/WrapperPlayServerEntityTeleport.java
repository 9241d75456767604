// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Moves an entity to a position. Fields: integers[0] entity id, doubles[0..2] x y z, floats[0] yaw, [1] pitch, booleans[0] on ground.
 */
public class WrapperPlayServerEntityTeleport extends AbstractEntityPositionPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_TELEPORT;

	public WrapperPlayServerEntityTeleport() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerEntityTeleport(PacketContainer packet) {
		super(packet, TYPE);
	}

	public boolean getOnGround() {
		return handle.getBooleans().read(0);
	}

	public void setOnGround(boolean value) {
		handle.getBooleans().write(0, value);
	}
}
