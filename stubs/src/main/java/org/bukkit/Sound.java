// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

/** The 1.8 sound names this project plays. */
public enum Sound {
	/**
	 * Bukkit's Sound has many more constants, so ordinals here differ from it.
	 */
	ARROW_HIT, LEVEL_UP, NOTE_PLING, ORB_PICKUP
}
