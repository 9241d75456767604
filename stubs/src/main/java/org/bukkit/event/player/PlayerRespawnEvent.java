// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRespawnEvent extends PlayerEvent {

	private Location respawnLocation;
	private final boolean isBedSpawn;

	public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
		super(respawnPlayer);
		this.respawnLocation = respawnLocation;
		this.isBedSpawn = isBedSpawn;
	}

	public Location getRespawnLocation() {
		return this.respawnLocation;
	}

	public void setRespawnLocation(Location respawnLocation) {
		// Bukkit also throws IllegalArgumentException when the location's world is null; this stub
		// checks only the location.
		if (respawnLocation == null) {
			throw new IllegalArgumentException("Respawn location can not be null");
		}
		this.respawnLocation = respawnLocation;
	}

	public boolean isBedSpawn() {
		return this.isBedSpawn;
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
