/*
 * Unchecked exception that builds its message from the world name and keeps that name for callers
 * through getWorldName.
 */
package io.lorlaria.bukkit.api.exception.world;

public class WorldNotFoundException extends RuntimeException {

	private final String worldName;

	public WorldNotFoundException(String worldName) {
		super("World `" + worldName + "` don't exists or was unloaded!");
		this.worldName = worldName;
	}

	public String getWorldName() {
		return this.worldName;
	}
}
