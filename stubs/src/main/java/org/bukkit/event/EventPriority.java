// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event;

/**
 * Listeners run from LOWEST to MONITOR.
 */
public enum EventPriority {
	LOWEST(0),
	LOW(1),
	NORMAL(2),
	HIGH(3),
	HIGHEST(4),
	MONITOR(5);

	private final int slot;

	EventPriority(int slot) {
		this.slot = slot;
	}

	public int getSlot() {
		return this.slot;
	}
}
