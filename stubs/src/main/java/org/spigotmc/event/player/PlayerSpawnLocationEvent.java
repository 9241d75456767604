// Stand-in of the Spigot 1.8 API, written from this project's callers.
package org.spigotmc.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Where a joining player will spawn; fired before PlayerJoinEvent.
 */
public class PlayerSpawnLocationEvent extends PlayerEvent {

	private Location spawnLocation;

	public PlayerSpawnLocationEvent(Player who, Location spawnLocation) {
		super(who);
		this.spawnLocation = spawnLocation;
	}

	public Location getSpawnLocation() {
		return this.spawnLocation;
	}

	public void setSpawnLocation(Location location) {
		this.spawnLocation = location;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
