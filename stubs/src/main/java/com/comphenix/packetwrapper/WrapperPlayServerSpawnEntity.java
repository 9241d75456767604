// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.entity.EntityType;

/**
 * Spawns a non-living entity. Fields: integers[0] entity id, entityTypes[0] type, doubles[0..2] x y z, floats[0] yaw, [1] pitch.
 */
public class WrapperPlayServerSpawnEntity extends AbstractEntityPositionPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SPAWN_ENTITY;

	public WrapperPlayServerSpawnEntity() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerSpawnEntity(PacketContainer packet) {
		super(packet, TYPE);
	}

	public EntityType getType() {
		return handle.getEntityTypeModifier().read(0);
	}

	public void setType(EntityType value) {
		handle.getEntityTypeModifier().write(0, value);
	}

}
