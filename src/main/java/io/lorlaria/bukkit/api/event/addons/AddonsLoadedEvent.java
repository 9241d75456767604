/*
 * Defines a Bukkit event without data that signals addon loading is done; the static handler list
 * is returned by both getHandlerList and getHandlers, as Bukkit's event contract requires.
 */
package io.lorlaria.bukkit.api.event.addons;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called once the addons directory has been processed, even when no addon was found or loaded.
 */
public class AddonsLoadedEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	public AddonsLoadedEvent() {
	}

	public static HandlerList getHandlerList() {
		return AddonsLoadedEvent.handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return AddonsLoadedEvent.handlers;
	}
}
