// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Bukkit's OfflinePlayer also has getName, getUniqueId and getPlayer; this stub declares only
 * these three.
 */
public interface OfflinePlayer {

	boolean isOnline();

	long getLastPlayed();

	boolean hasPlayedBefore();
}
