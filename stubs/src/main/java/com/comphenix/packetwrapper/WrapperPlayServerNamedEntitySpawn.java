// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import java.util.UUID;

/**
 * Spawns a player entity. Fields: integers[0] entity id, uuids[0] player uuid, doubles[0..2] x y z, floats[0] yaw, [1] pitch, dataWatchers[0] metadata.
 */
public class WrapperPlayServerNamedEntitySpawn extends AbstractEntityPositionPacket {

	public static final PacketType TYPE = PacketType.Play.Server.NAMED_ENTITY_SPAWN;

	public WrapperPlayServerNamedEntitySpawn() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerNamedEntitySpawn(PacketContainer packet) {
		super(packet, TYPE);
	}

	public UUID getPlayerUUID() {
		return handle.getUUIDs().read(0);
	}

	public void setPlayerUUID(UUID value) {
		handle.getUUIDs().write(0, value);
	}

	public WrappedDataWatcher getMetadata() {
		return handle.getDataWatcherModifier().read(0);
	}

	public void setMetadata(WrappedDataWatcher value) {
		handle.getDataWatcherModifier().write(0, value);
	}
}
