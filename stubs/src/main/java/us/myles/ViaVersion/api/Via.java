// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api;

import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/**
 * Entry point of the ViaVersion API.
 */
public class Via {

	/**
	 * Receives what a player's client is told about boss bars, as one line per change
	 * ("bossbar title=... health=... color=... style=..." or "bossbar hide"). Null means nowhere.
	 */
	public static volatile BiConsumer<UUID, String> sink;

	private static final BukkitViaAPI API = new BukkitViaAPI();

	/**
	 * The API; its class is {@link BukkitViaAPI}, whose setPlayerVersion sets a player's protocol
	 * version.
	 */
	public static ViaAPI<Player> getAPI() {
		return API;
	}
}
