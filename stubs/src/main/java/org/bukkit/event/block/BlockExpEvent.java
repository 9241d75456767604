// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {

	private int exp;

	public BlockExpEvent(Block block, int exp) {
		super(block);
		this.exp = exp;
	}

	public int getExpToDrop() {
		return this.exp;
	}

	public void setExpToDrop(int exp) {
		this.exp = exp;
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
