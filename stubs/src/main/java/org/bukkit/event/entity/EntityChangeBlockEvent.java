// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {

	private final Block block;
	private final Material to;
	private final byte data;

	public EntityChangeBlockEvent(Entity what, Block block, Material to, byte data) {
		super(what);
		this.block = block;
		this.to = to;
		this.data = data;
	}

	public Block getBlock() {
		return this.block;
	}

	public Material getTo() {
		return this.to;
	}

	public byte getData() {
		return this.data;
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
