// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Wraps an authlib GameProfile.
 */
public class WrappedGameProfile {

	private final GameProfile handle;

	public WrappedGameProfile(UUID id, String name) {
		this(new GameProfile(id, name));
	}

	private WrappedGameProfile(GameProfile handle) {
		this.handle = handle;
	}

	/**
	 * A new profile with the player's unique id and name.
	 */
	public static WrappedGameProfile fromPlayer(Player player) {
		return new WrappedGameProfile(player.getUniqueId(), player.getName());
	}

	/**
	 * Wraps the given GameProfile itself (not a copy).
	 */
	public static WrappedGameProfile fromHandle(Object handle) {
		if (!(handle instanceof GameProfile profile)) {
			throw new IllegalArgumentException("Not a GameProfile: " + handle);
		}
		return new WrappedGameProfile(profile);
	}

	public GameProfile getHandle() {
		return handle;
	}

	public UUID getUUID() {
		return handle.getId();
	}

	public String getName() {
		return handle.getName();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WrappedGameProfile other && other.handle.equals(handle);
	}

	@Override
	public int hashCode() {
		return handle.hashCode();
	}

	@Override
	public String toString() {
		return "WrappedGameProfile[id=" + handle.getId() + ", name=" + handle.getName() + "]";
	}
}
