// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class HangingBreakEvent extends HangingEvent implements Cancellable {

	private final RemoveCause cause;

	public HangingBreakEvent(Hanging hanging, RemoveCause cause) {
		super(hanging);
		this.cause = cause;
	}

	public RemoveCause getCause() {
		return this.cause;
	}

	public enum RemoveCause {
		ENTITY,
		EXPLOSION,
		OBSTRUCTION,
		PHYSICS,
		DEFAULT
	}

	private boolean cancel;

	@Override
	public boolean isCancelled() {
		return this.cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
