// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import com.comphenix.packetwrapper.WrapperPlayServerEntityStatus;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftMetadata;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * The Bukkit view of an NMS entity: its id, position and world are the NMS entity's; rotation,
 * velocity and the other state are kept here.
 */
public class CraftEntity implements org.bukkit.entity.Entity {

	protected final CraftServer server;
	protected Entity entity;
	private final EntityType type;
	private final CraftMetadata metadata = new CraftMetadata();
	/**
	 * A random id of its own, where CraftBukkit returns the NMS entity's unique id.
	 */
	private UUID uniqueId = UUID.randomUUID();
	private volatile float yaw;
	private volatile float pitch;
	/**
	 * Only stored and returned: nothing moves the entity by it, where CraftBukkit sets the NMS
	 * entity's motion.
	 */
	private volatile Vector velocity = new Vector();
	/**
	 * Kept here and true from the start, where CraftBukkit reads the NMS entity's onGround flag.
	 */
	private volatile boolean onGround = true;
	private volatile int fireTicks;
	private volatile float fallDistance;
	/**
	 * Counts only calls to tick(), where CraftBukkit reads the NMS entity's age.
	 */
	private volatile int ticksLived;
	private volatile String customName;
	private volatile boolean customNameVisible;

	public CraftEntity(CraftServer server, Entity entity, EntityType type) {
		this.server = server;
		this.entity = entity;
		this.type = type;
	}

	public Entity getHandle() {
		return entity;
	}

	protected void setUniqueId(UUID uniqueId) {
		this.uniqueId = uniqueId;
	}

	/** One server tick: the entity ages and burns down. */
	public void tick() {
		ticksLived++;
		if (fireTicks > 0) fireTicks--;
	}

	public void setRotation(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	@Override
	public Location getLocation() {
		return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, yaw, pitch);
	}

	@Override
	public Location getLocation(Location loc) {
		if (loc == null) return null;
		loc.setWorld(getWorld());
		loc.setX(entity.locX);
		loc.setY(entity.locY);
		loc.setZ(entity.locZ);
		loc.setYaw(yaw);
		loc.setPitch(pitch);
		return loc;
	}

	/** Puts the entity at the location, moving it into the location's world if needed (no event). */
	public void placeAt(Location location) {
		CraftWorld to = (CraftWorld) location.getWorld();
		if (to != null && entity.world != to.getHandle()) {
			boolean wasIn;
			synchronized (entity.world.entityList) {
				wasIn = entity.world.entityList.remove(entity);
			}
			entity.world = to.getHandle();
			if (wasIn) to.getHandle().addEntity(entity);
		}
		entity.setPosition(location.getX(), location.getY(), location.getZ());
		setRotation(location.getYaw(), location.getPitch());
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	@Override
	public boolean isOnGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	@Override
	public World getWorld() {
		return entity.world == null ? null : entity.world.getWorld();
	}

	/** Moves the entity there; a player's teleport fires PlayerTeleportEvent first (cancelled: no move). */
	@Override
	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
		if (isDead() || location.getWorld() == null) return false;
		placeAt(location);
		return true;
	}

	@Override
	public int getEntityId() {
		return entity.getId();
	}

	@Override
	public int getFireTicks() {
		return fireTicks;
	}

	@Override
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	@Override
	public void remove() {
		entity.world.removeEntity(entity);
	}

	@Override
	public boolean isDead() {
		return entity.dead;
	}

	@Override
	public boolean isValid() {
		if (isDead()) return false;
		synchronized (entity.world.entityList) {
			return entity.world.entityList.contains(entity);
		}
	}

	public Server getServer() {
		return server;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	@Override
	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public int getTicksLived() {
		return ticksLived;
	}

	/** Sends the effect's entity status to the players of the entity's world. */
	@Override
	public void playEffect(EntityEffect type) {
		WrapperPlayServerEntityStatus packet = new WrapperPlayServerEntityStatus();
		packet.setEntityID(getEntityId());
		packet.setEntityStatus(type.getData());
		// Every player of the world gets the status here, where CraftBukkit sends it only to the
		// players tracking the entity.
		for (Player player : getWorld().getPlayers()) packet.sendPacket(player);
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public String getCustomName() {
		return customName;
	}

	@Override
	public void setCustomName(String name) {
		customName = name != null && name.length() > 64 ? name.substring(0, 64) : name;
		WrappedDataWatcher.getEntityWatcher(this).setObject(2, customName != null ? customName : "");
	}

	public boolean isCustomNameVisible() {
		return customNameVisible;
	}

	@Override
	public void setCustomNameVisible(boolean flag) {
		customNameVisible = flag;
		WrappedDataWatcher.getEntityWatcher(this).setObject(3, (byte) (flag ? 1 : 0));
	}

	@Override
	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		metadata.setMetadata(metadataKey, newMetadataValue);
	}

	@Override
	public List<MetadataValue> getMetadata(String metadataKey) {
		return metadata.getMetadata(metadataKey);
	}

	@Override
	public boolean hasMetadata(String metadataKey) {
		return metadata.hasMetadata(metadataKey);
	}

	@Override
	public void removeMetadata(String metadataKey, Plugin owningPlugin) {
		metadata.removeMetadata(metadataKey, owningPlugin);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{id=" + getEntityId() + "}";
	}
}
