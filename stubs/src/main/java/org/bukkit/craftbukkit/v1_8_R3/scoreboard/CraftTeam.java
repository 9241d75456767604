// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/** A team of a CraftScoreboard. */
public class CraftTeam implements Team {

	private final CraftScoreboard board;
	private final String name;
	private String displayName;
	private String prefix = "";
	private String suffix = "";
	private boolean friendlyFire = true;
	private boolean seeInvisibles = true;
	private NameTagVisibility nameTagVisibility = NameTagVisibility.ALWAYS;
	private boolean registered = true;
	private final LinkedHashSet<String> entries = new LinkedHashSet<>();

	CraftTeam(CraftScoreboard board, String name) {
		this.board = board;
		this.name = name;
		this.displayName = name;
	}

	private void checkState() {
		if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
	}

	private static void checkLength(String what, String value, int max) {
		if (value == null) throw new IllegalArgumentException(what + " cannot be null");
		if (value.length() > max) throw new IllegalArgumentException(what + " '" + value + "' is longer than the limit of " + max + " characters");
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
		checkLength("Display name", displayName, 32);
		synchronized (board) {
			checkState();
			this.displayName = displayName;
			// Every team change below is also sent as a line through the board's report. This
			// listener exists only in this stub.
			board.report("team " + name + " displayname=" + displayName);
		}
	}

	@Override
	public String getPrefix() {
		synchronized (board) {
			checkState();
			return prefix;
		}
	}

	@Override
	public void setPrefix(String prefix) {
		checkLength("Prefix", prefix, 16);
		synchronized (board) {
			checkState();
			this.prefix = prefix;
			board.report("team " + name + " prefix=" + prefix);
		}
	}

	@Override
	public String getSuffix() {
		synchronized (board) {
			checkState();
			return suffix;
		}
	}

	@Override
	public void setSuffix(String suffix) {
		checkLength("Suffix", suffix, 16);
		synchronized (board) {
			checkState();
			this.suffix = suffix;
			board.report("team " + name + " suffix=" + suffix);
		}
	}

	@Override
	public boolean allowFriendlyFire() {
		synchronized (board) {
			checkState();
			return friendlyFire;
		}
	}

	@Override
	public void setAllowFriendlyFire(boolean enabled) {
		synchronized (board) {
			checkState();
			friendlyFire = enabled;
			board.report("team " + name + " friendlyfire=" + enabled);
		}
	}

	@Override
	public boolean canSeeFriendlyInvisibles() {
		synchronized (board) {
			checkState();
			return seeInvisibles;
		}
	}

	@Override
	public void setCanSeeFriendlyInvisibles(boolean enabled) {
		synchronized (board) {
			checkState();
			seeInvisibles = enabled;
			board.report("team " + name + " seeinvisibles=" + enabled);
		}
	}

	@Override
	public NameTagVisibility getNameTagVisibility() {
		synchronized (board) {
			checkState();
			return nameTagVisibility;
		}
	}

	@Override
	public void setNameTagVisibility(NameTagVisibility visibility) {
		if (visibility == null) throw new IllegalArgumentException("Visibility cannot be null");
		synchronized (board) {
			checkState();
			nameTagVisibility = visibility;
			board.report("team " + name + " nametag=" + visibility.name());
		}
	}

	@Override
	public Set<String> getEntries() {
		synchronized (board) {
			checkState();
			return Collections.unmodifiableSet(new LinkedHashSet<>(entries));
		}
	}

	@Override
	public int getSize() {
		synchronized (board) {
			checkState();
			return entries.size();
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
	public void addEntry(String entry) {
		if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
		synchronized (board) {
			checkState();
			CraftTeam previous = board.teamByEntry.get(entry);
			if (previous == this) return;
			// The move out of the old team sends that team's leave line before this team's join
			// line. CraftBukkit also drops the entry from its former team, but sends no such
			// lines.
			if (previous != null) previous.removeEntry(entry);
			entries.add(entry);
			board.teamByEntry.put(entry, this);
			board.report("team " + name + " join entry=" + entry);
		}
	}

	@Override
	public boolean removeEntry(String entry) {
		if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
		synchronized (board) {
			checkState();
			if (!entries.remove(entry)) return false;
			board.teamByEntry.remove(entry);
			board.report("team " + name + " leave entry=" + entry);
			return true;
		}
	}

	@Override
	public boolean hasEntry(String entry) {
		synchronized (board) {
			checkState();
			return entries.contains(entry);
		}
	}

	@Override
	public void unregister() {
		synchronized (board) {
			checkState();
			for (String entry : entries) board.teamByEntry.remove(entry);
			entries.clear();
			board.teams.remove(name);
			registered = false;
			board.report("team remove name=" + name);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CraftTeam && ((CraftTeam) obj).board == board && ((CraftTeam) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(board) + name.hashCode();
	}

	@Override
	public String toString() {
		return "CraftTeam{" + name + ", prefix=" + prefix + ", suffix=" + suffix + ", entries=" + entries + "}";
	}
}
