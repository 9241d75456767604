// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import org.bukkit.scoreboard.ScoreboardManager;

/** Hands out the main scoreboard (id 0) and new empty ones (ids 1, 2 ...). */
public class CraftScoreboardManager implements ScoreboardManager {

	/**
	 * The main board starts empty and lives only in memory, unlike CraftBukkit, whose main board
	 * wraps the server's saved scoreboard.
	 */
	private final CraftScoreboard mainScoreboard = new CraftScoreboard();

	@Override
	public CraftScoreboard getMainScoreboard() {
		return mainScoreboard;
	}

	@Override
	public CraftScoreboard getNewScoreboard() {
		return new CraftScoreboard();
	}
}
