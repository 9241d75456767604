// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import java.util.LinkedHashMap;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** An objective of a CraftScoreboard, holding its scores by entry. */
public class CraftObjective implements Objective {

	private final CraftScoreboard board;
	private final String name;
	private final String criteria;
	private String displayName;
	private DisplaySlot slot;
	private boolean registered = true;
	final LinkedHashMap<String, Integer> scores = new LinkedHashMap<>();

	CraftObjective(CraftScoreboard board, String name, String criteria) {
		this.board = board;
		this.name = name;
		this.criteria = criteria;
		this.displayName = name;
	}

	void checkState() {
		if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
	}

	@Override
	public String getName() {
		synchronized (board) {
			checkState();
			return name;
		}
	}

	@Override
	public String getDisplayName() {
		synchronized (board) {
			checkState();
			return displayName;
		}
	}

	@Override
	public void setDisplayName(String displayName) {
		if (displayName == null) throw new IllegalArgumentException("Display name cannot be null");
		if (displayName.length() > 32) throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
		synchronized (board) {
			checkState();
			this.displayName = displayName;
			board.report("objective title name=" + name + " title=" + displayName);
		}
	}

	@Override
	public String getCriteria() {
		synchronized (board) {
			checkState();
			return criteria;
		}
	}

	/** Scores of the built-in criteria (health) are kept by the server, not set by plugins. */
	@Override
	public boolean isModifiable() {
		synchronized (board) {
			checkState();
			return !"health".equals(criteria);
		}
	}

	@Override
	public Scoreboard getScoreboard() {
		synchronized (board) {
			checkState();
			return board;
		}
	}

	@Override
	public void unregister() {
		synchronized (board) {
			checkState();
			if (slot != null) board.slots.remove(slot);
			board.objectives.remove(name);
			registered = false;
			board.report("objective remove name=" + name);
		}
	}

	@Override
	public void setDisplaySlot(DisplaySlot slot) {
		synchronized (board) {
			checkState();
			if (this.slot == slot) return;
			if (this.slot != null) board.slots.remove(this.slot);
			if (slot != null) {
				CraftObjective previous = board.slots.put(slot, this);
				if (previous != null && previous != this) {
					previous.slot = null;
				}
			}
			this.slot = slot;
			board.report("objective slot name=" + name + " slot=" + (slot == null ? "none" : slot.name()));
		}
	}

	@Override
	public DisplaySlot getDisplaySlot() {
		synchronized (board) {
			checkState();
			return slot;
		}
	}

	@Override
	public Score getScore(String entry) {
		if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
		if (entry.length() > 40) throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
		synchronized (board) {
			checkState();
			return new CraftScore(this, entry);
		}
	}

	CraftScoreboard board() {
		return board;
	}

	void resetScore(String entry) {
		if (scores.remove(entry) != null) {
			board.report("score reset objective=" + name + " entry=" + entry);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CraftObjective && ((CraftObjective) obj).board == board && ((CraftObjective) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(board) + name.hashCode();
	}

	@Override
	public String toString() {
		return "CraftObjective{" + name + ", criteria=" + criteria + ", slot=" + slot + "}";
	}
}
