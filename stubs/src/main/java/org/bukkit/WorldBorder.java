// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

/**
 * Bukkit's WorldBorder also has size, centre and damage methods; this stub declares only reset().
 */
public interface WorldBorder {

	/** Back to the defaults: centre 0,0 and the largest size. */
	void reset();
}
