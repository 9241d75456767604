// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	BELOW_NAME, PLAYER_LIST, SIDEBAR
}
