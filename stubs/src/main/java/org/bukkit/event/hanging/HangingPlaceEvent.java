// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.hanging;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class HangingPlaceEvent extends HangingEvent implements Cancellable {

	private final Player player;
	private final Block block;
	private final BlockFace blockFace;

	public HangingPlaceEvent(Hanging hanging, Player player, Block block, BlockFace blockFace) {
		super(hanging);
		this.player = player;
		this.block = block;
		this.blockFace = blockFace;
	}

	public Player getPlayer() {
		return this.player;
	}

	public Block getBlock() {
		return this.block;
	}

	public BlockFace getBlockFace() {
		return this.blockFace;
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
