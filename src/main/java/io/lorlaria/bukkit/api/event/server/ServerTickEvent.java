package io.lorlaria.bukkit.api.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.event.server.ServerEvent;

/**
 * Called every server ticks.
 */
public class ServerTickEvent extends ServerEvent {

	/**
	 * Static and shared by every tick event; Bukkit reaches it through getHandlerList().
	 */
	private static final HandlerList handlers = new HandlerList();

	/**
	 * Tick count as passed in by the caller; this class does not compute or check it.
	 */
	private final int     ticks;
	private final boolean caughtLateTick;

	/**
	 * Constructs a new ServerTickEvent.
	 *
	 * @param ticks ticks number
	 */
	public ServerTickEvent(final int ticks) {
		// A tick built with this constructor is never flagged as caught late.
		this(ticks, false);
	}

	/**
	 * Constructs a new ServerTickEvent.
	 *
	 * @param ticks          ticks number
	 * @param caughtLateTick <code>true</code> if event was caught late after others
	 */
	public ServerTickEvent(final int ticks, final boolean caughtLateTick) {
		this.ticks = ticks;
		this.caughtLateTick = caughtLateTick;
	}

	/**
	 * Static method to access the HandlerList of this event.
	 *
	 * @return the event handler list
	 */
	public static HandlerList getHandlerList() {
		return ServerTickEvent.handlers;
	}

	/**
	 * HandlerList getter for this event
	 *
	 * @return instance specific handler list
	 */
	@Override
	public HandlerList getHandlers() {
		return ServerTickEvent.handlers;
	}

	/**
	 * Returns current tick.
	 *
	 * @return tick
	 */
	public int getTicks() {
		return this.ticks;
	}

	/**
	 * Checks if event was caught late after others
	 *
	 * @return <code>true</code> if event was caught late
	 */
	public boolean isCaughtLateTick() {
		return this.caughtLateTick;
	}
}
