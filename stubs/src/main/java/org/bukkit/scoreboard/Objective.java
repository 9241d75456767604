// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

/** Using an unregistered objective throws IllegalStateException. */
public interface Objective {

	String getName();

	String getDisplayName();

	/** At most 32 characters. */
	void setDisplayName(String displayName);

	String getCriteria();

	boolean isModifiable();

	Scoreboard getScoreboard();

	void unregister();

	/** Null removes it from its slot. */
	void setDisplaySlot(DisplaySlot slot);

	DisplaySlot getDisplaySlot();

	Score getScore(String entry);
}
