/*
 * Defines a Bukkit event without data announcing a bonus event change, so listeners fetch the new
 * values themselves. One static handler list is returned by both accessors, as Bukkit requires for
 * registration.
 */
package io.lorlaria.bukkit.api.event.server;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when the global bonus event (coins and experience boosts) has been updated. Read the new
 * values from the server manager.
 */
public class BonusEventUpdatedEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	/**
	 * The update runs on the server executor, so the event is flagged async whenever it is built off
	 * the primary thread.
	 */
	public BonusEventUpdatedEvent() {
		// The flag is fixed here, so the event should be fired on the same thread that constructed
		// it.
		super(!Bukkit.isPrimaryThread());
	}

	public static HandlerList getHandlerList() {
		return BonusEventUpdatedEvent.handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return BonusEventUpdatedEvent.handlers;
	}
}
