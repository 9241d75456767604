// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

public interface ScoreboardManager {

	/** The server's own scoreboard, shown to players that have no other. */
	Scoreboard getMainScoreboard();

	/** A new empty scoreboard. */
	Scoreboard getNewScoreboard();
}
