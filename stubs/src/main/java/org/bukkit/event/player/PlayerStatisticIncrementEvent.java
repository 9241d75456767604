// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A statistic of the player goes up (the statistic itself is not modelled here).
 */
public class PlayerStatisticIncrementEvent extends PlayerEvent implements Cancellable {

	private final int initialValue;
	private final int newValue;

	public PlayerStatisticIncrementEvent(Player player, int initialValue, int newValue) {
		super(player);
		this.initialValue = initialValue;
		this.newValue = newValue;
	}

	public int getPreviousValue() {
		return this.initialValue;
	}

	public int getNewValue() {
		return this.newValue;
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
