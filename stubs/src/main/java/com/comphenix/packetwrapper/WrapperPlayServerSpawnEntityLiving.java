// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Spawns a living entity. Fields: integers[0] entity id, entityTypes[0] type, doubles[0..2] x y z, floats[0] yaw, [1] pitch, [2] head pitch, dataWatchers[0] metadata.
 */
public class WrapperPlayServerSpawnEntityLiving extends AbstractEntityPositionPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;

	public WrapperPlayServerSpawnEntityLiving() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerSpawnEntityLiving(PacketContainer packet) {
		super(packet, TYPE);
	}

	/**
	 * A spawn packet for the entity: its id, type, position and metadata watcher.
	 */
	public WrapperPlayServerSpawnEntityLiving(Entity entity) {
		this();
		setEntityID(entity.getEntityId());
		setType(entity.getType());
		Location location = entity.getLocation();
		setX(location.getX());
		setY(location.getY());
		setZ(location.getZ());
		setYaw(location.getYaw());
		setPitch(location.getPitch());
		setHeadPitch(location.getPitch());
		setMetadata(WrappedDataWatcher.getEntityWatcher(entity));
	}

	public EntityType getType() {
		return handle.getEntityTypeModifier().read(0);
	}

	public void setType(EntityType value) {
		handle.getEntityTypeModifier().write(0, value);
	}

	public float getHeadPitch() {
		return handle.getFloat().read(2);
	}

	public void setHeadPitch(float value) {
		handle.getFloat().write(2, value);
	}

	public WrappedDataWatcher getMetadata() {
		return handle.getDataWatcherModifier().read(0);
	}

	public void setMetadata(WrappedDataWatcher value) {
		handle.getDataWatcherModifier().write(0, value);
	}
}
