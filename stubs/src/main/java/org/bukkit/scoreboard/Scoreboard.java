// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

	/** Objective names are at most 16 characters; the name must be free. */
	Objective registerNewObjective(String name, String criteria);

	Objective getObjective(String name);

	Objective getObjective(DisplaySlot slot);

	Set<Objective> getObjectives();

	Set<Objective> getObjectivesByCriteria(String criteria);

	void clearSlot(DisplaySlot slot);

	Set<Score> getScores(String entry);

	void resetScores(String entry);

	Set<String> getEntries();

	/** Team names are at most 16 characters; the name must be free. */
	Team registerNewTeam(String name);

	Team getTeam(String name);

	Set<Team> getTeams();

	Team getEntryTeam(String entry);
}
