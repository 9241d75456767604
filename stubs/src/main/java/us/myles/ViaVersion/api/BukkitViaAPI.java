// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

import us.myles.ViaVersion.api.boss.BossBar;
import us.myles.ViaVersion.api.boss.BossColor;
import us.myles.ViaVersion.api.boss.BossStyle;

/**
 * The API on a Bukkit server. Protocol versions are kept per player unique id; a player without
 * one is on 47 (1.8), the server's own version.
 */
public class BukkitViaAPI implements ViaAPI<Player> {

	public static final int DEFAULT_VERSION = 47;

	private final Map<UUID, Integer> versions = new ConcurrentHashMap<>();

	@Override
	public int getPlayerVersion(Player player) {
		return getPlayerVersion(player.getUniqueId());
	}

	@Override
	public int getPlayerVersion(UUID uuid) {
		return versions.getOrDefault(uuid, DEFAULT_VERSION);
	}

	/**
	 * Sets the protocol version of a player's client (what a connecting client would report).
	 */
	public void setPlayerVersion(UUID uuid, int version) {
		versions.put(uuid, version);
	}

	@Override
	public BossBar<Player> createBossBar(String title, float health, BossColor color, BossStyle style) {
		return new BossBar<>(title, health, color, style);
	}
}
