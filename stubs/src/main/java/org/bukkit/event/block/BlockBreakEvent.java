// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockBreakEvent extends BlockExpEvent implements Cancellable {

	private final Player player;

	public BlockBreakEvent(Block theBlock, Player player) {
		super(theBlock, 0);
		this.player = player;
	}

	public Player getPlayer() {
		return this.player;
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

	/**
	 * Bukkit's BlockBreakEvent shares BlockExpEvent's handler list. This stub keeps a separate
	 * one.
	 */
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
