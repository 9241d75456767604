// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {

	Location getLocation();

	/** Copies this entity's location into loc and returns it (null gives null). */
	Location getLocation(Location loc);

	void setVelocity(Vector velocity);

	Vector getVelocity();

	boolean isOnGround();

	World getWorld();

	boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

	int getEntityId();

	int getFireTicks();

	void setFireTicks(int ticks);

	void remove();

	boolean isDead();

	boolean isValid();

	void setFallDistance(float distance);

	UUID getUniqueId();

	int getTicksLived();

	void playEffect(EntityEffect type);

	EntityType getType();

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean flag);
}
