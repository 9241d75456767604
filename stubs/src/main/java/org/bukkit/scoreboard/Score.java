// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

public interface Score {

	String getEntry();

	Objective getObjective();

	int getScore();

	void setScore(int score);

	boolean isScoreSet();

	Scoreboard getScoreboard();
}
