// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scoreboard;

import java.util.Set;

/** Using an unregistered team throws IllegalStateException. */
public interface Team {

	String getName();

	String getDisplayName();

	/** At most 32 characters. */
	void setDisplayName(String displayName);

	String getPrefix();

	/** At most 16 characters. */
	void setPrefix(String prefix);

	String getSuffix();

	/** At most 16 characters. */
	void setSuffix(String suffix);

	boolean allowFriendlyFire();

	void setAllowFriendlyFire(boolean enabled);

	boolean canSeeFriendlyInvisibles();

	void setCanSeeFriendlyInvisibles(boolean enabled);

	NameTagVisibility getNameTagVisibility();

	void setNameTagVisibility(NameTagVisibility visibility);

	Set<String> getEntries();

	int getSize();

	Scoreboard getScoreboard();

	/** An entry is in one team at most: adding it here takes it out of its previous team. */
	void addEntry(String entry);

	boolean removeEntry(String entry);

	boolean hasEntry(String entry);

	void unregister();
}
