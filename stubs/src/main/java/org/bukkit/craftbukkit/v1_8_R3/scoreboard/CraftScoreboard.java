// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A scoreboard held in memory: objectives by name and display slot (each with its scores),
 * and teams (prefix, suffix, options, entries; an entry is in one team at most).
 *
 * <p>Every change is reported to {@link #changeListener} (when set) as one line starting with
 * "board=ID ", ID being {@link #getId()} (0 for the first board made, normally the main one):
 * <pre>
 * board=ID objective add name=N criteria=C title=T
 * board=ID objective title name=N title=T
 * board=ID objective slot name=N slot=SIDEBAR|PLAYER_LIST|BELOW_NAME|none
 * board=ID objective remove name=N
 * board=ID score set objective=N entry=E value=V
 * board=ID score reset objective=N entry=E
 * board=ID team add name=N
 * board=ID team N prefix=P | suffix=S | displayname=D | friendlyfire=B | seeinvisibles=B | nametag=V
 * board=ID team N join entry=E
 * board=ID team N leave entry=E
 * board=ID team remove name=N
 * </pre>
 */
public class CraftScoreboard implements Scoreboard {

	/** When set, receives one line per change of any scoreboard (see the class comment). */
	public static volatile Consumer<String> changeListener;

	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final int id = NEXT_ID.getAndIncrement();
	final LinkedHashMap<String, CraftObjective> objectives = new LinkedHashMap<>();
	final EnumMap<DisplaySlot, CraftObjective> slots = new EnumMap<>(DisplaySlot.class);
	final LinkedHashMap<String, CraftTeam> teams = new LinkedHashMap<>();
	final HashMap<String, CraftTeam> teamByEntry = new HashMap<>();

	public int getId() {
		return id;
	}

	void report(String change) {
		Consumer<String> listener = changeListener;
		if (listener != null) {
			listener.accept("board=" + id + " " + change);
		}
	}

	@Override
	public synchronized Objective registerNewObjective(String name, String criteria) {
		if (name == null) throw new IllegalArgumentException("Objective name cannot be null");
		if (criteria == null) throw new IllegalArgumentException("Criteria cannot be null");
		if (name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		CraftObjective objective = new CraftObjective(this, name, criteria);
		objectives.put(name, objective);
		report("objective add name=" + name + " criteria=" + criteria + " title=" + name);
		return objective;
	}

	@Override
	public synchronized Objective getObjective(String name) {
		return objectives.get(name);
	}

	@Override
	public synchronized Objective getObjective(DisplaySlot slot) {
		return slots.get(slot);
	}

	@Override
	public synchronized Set<Objective> getObjectives() {
		return Collections.unmodifiableSet(new LinkedHashSet<Objective>(objectives.values()));
	}

	@Override
	public synchronized Set<Objective> getObjectivesByCriteria(String criteria) {
		Set<Objective> result = new LinkedHashSet<>();
		for (CraftObjective objective : objectives.values()) {
			if (objective.getCriteria().equals(criteria)) result.add(objective);
		}
		return Collections.unmodifiableSet(result);
	}

	@Override
	public synchronized void clearSlot(DisplaySlot slot) {
		if (slot == null) throw new IllegalArgumentException("Slot cannot be null");
		CraftObjective objective = slots.get(slot);
		if (objective != null) {
			objective.setDisplaySlot(null);
		}
	}

	@Override
	public synchronized Set<Score> getScores(String entry) {
		Set<Score> result = new LinkedHashSet<>();
		for (CraftObjective objective : objectives.values()) {
			if (objective.scores.containsKey(entry)) result.add(new CraftScore(objective, entry));
		}
		return Collections.unmodifiableSet(result);
	}

	@Override
	public synchronized void resetScores(String entry) {
		for (CraftObjective objective : objectives.values()) {
			objective.resetScore(entry);
		}
	}

	@Override
	public synchronized Set<String> getEntries() {
		Set<String> result = new LinkedHashSet<>();
		for (CraftObjective objective : objectives.values()) {
			result.addAll(objective.scores.keySet());
		}
		return Collections.unmodifiableSet(result);
	}

	@Override
	public synchronized Team registerNewTeam(String name) {
		if (name == null) throw new IllegalArgumentException("Team name cannot be null");
		if (name.length() > 16) throw new IllegalArgumentException("Team name '" + name + "' is longer than the limit of 16 characters");
		if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		CraftTeam team = new CraftTeam(this, name);
		teams.put(name, team);
		report("team add name=" + name);
		return team;
	}

	@Override
	public synchronized Team getTeam(String name) {
		return teams.get(name);
	}

	@Override
	public synchronized Set<Team> getTeams() {
		return Collections.unmodifiableSet(new LinkedHashSet<Team>(teams.values()));
	}

	@Override
	public synchronized Team getEntryTeam(String entry) {
		return teamByEntry.get(entry);
	}

	/** Every objective name with its scores (entry to value), for inspection. */
	public synchronized Map<String, Map<String, Integer>> snapshotScores() {
		Map<String, Map<String, Integer>> result = new LinkedHashMap<>();
		for (CraftObjective objective : objectives.values()) {
			result.put(objective.getName(), Collections.unmodifiableMap(new LinkedHashMap<>(objective.scores)));
		}
		return Collections.unmodifiableMap(result);
	}

	@Override
	public String toString() {
		return "CraftScoreboard{id=" + id + "}";
	}
}
