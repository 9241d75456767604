/*
 * Bukkit event that carries the StatisticsManager that was enabled. The single static HandlerList
 * is returned by both getHandlerList and getHandlers, which Bukkit's event registration needs.
 */
package io.lorlaria.bukkit.api.event.stats;

import io.lorlaria.bukkit.api.stats.StatisticsManager;

import org.bukkit.event.HandlerList;

public class StatsManagerEnabledEvent extends StatsManagerEvent {

	private static final HandlerList handlers = new HandlerList();

	public StatsManagerEnabledEvent(StatisticsManager statsManager) {
		super(statsManager);
	}

	public static HandlerList getHandlerList() {
		return StatsManagerEnabledEvent.handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return StatsManagerEnabledEvent.handlers;
	}
}
