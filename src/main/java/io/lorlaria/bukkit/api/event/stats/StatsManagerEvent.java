/*
 * Abstract base of the stats manager events; it stores the given StatisticsManager, and each
 * subclass supplies its own static HandlerList.
 */
package io.lorlaria.bukkit.api.event.stats;

import io.lorlaria.bukkit.api.stats.StatisticsManager;

import org.bukkit.event.Event;

public abstract class StatsManagerEvent extends Event {

	private final StatisticsManager statsManager;

	public StatsManagerEvent(StatisticsManager statsManager) {
		this.statsManager = statsManager;
	}

	public StatisticsManager getStatsManager() {
		return this.statsManager;
	}
}
