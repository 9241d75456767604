/*
 * Bukkit event that carries the StatisticsManager that was disabled. The single static HandlerList
 * is returned by both getHandlerList and getHandlers, which Bukkit's event registration needs.
 */
package io.lorlaria.bukkit.api.event.stats;

import io.lorlaria.bukkit.api.stats.StatisticsManager;

import org.bukkit.event.HandlerList;

public class StatsManagerDisabledEvent extends StatsManagerEvent {

	private static final HandlerList handlers = new HandlerList();

	public StatsManagerDisabledEvent(StatisticsManager statsManager) {
		super(statsManager);
	}

	public static HandlerList getHandlerList() {
		return StatsManagerDisabledEvent.handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return StatsManagerDisabledEvent.handlers;
	}
}
