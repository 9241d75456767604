// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** One entry's score in an objective; reads and writes go to the objective. */
public class CraftScore implements Score {

	private final CraftObjective objective;
	private final String entry;

	CraftScore(CraftObjective objective, String entry) {
		this.objective = objective;
		this.entry = entry;
	}

	@Override
	public String getEntry() {
		return entry;
	}

	@Override
	public Objective getObjective() {
		return objective;
	}

	@Override
	public int getScore() {
		synchronized (objective.board()) {
			objective.checkState();
			Integer value = objective.scores.get(entry);
			return value == null ? 0 : value;
		}
	}

	@Override
	public void setScore(int score) {
		synchronized (objective.board()) {
			objective.checkState();
			objective.scores.put(entry, score);
			// Writing a score also sends a change line through the board's report. Real
			// CraftBukkit has no such listener.
			objective.board().report("score set objective=" + objective.getName() + " entry=" + entry + " value=" + score);
		}
	}

	@Override
	public boolean isScoreSet() {
		synchronized (objective.board()) {
			objective.checkState();
			return objective.scores.containsKey(entry);
		}
	}

	@Override
	public Scoreboard getScoreboard() {
		return objective.getScoreboard();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CraftScore && ((CraftScore) obj).objective.equals(objective) && ((CraftScore) obj).entry.equals(entry);
	}

	@Override
	public int hashCode() {
		return 31 * objective.hashCode() + entry.hashCode();
	}

	@Override
	public String toString() {
		return "CraftScore{" + entry + "}";
	}
}
