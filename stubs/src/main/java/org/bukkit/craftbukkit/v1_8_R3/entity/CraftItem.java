// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityItem;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item. The stack is kept here whole; the NMS item holds its id, amount and data. */
public class CraftItem extends CraftEntity implements Item {

	private volatile ItemStack stack;
	/**
	 * This delay never counts down here, where CraftBukkit's NMS item lowers it each tick.
	 */
	private volatile int pickupDelay = 10;

	public CraftItem(CraftServer server, EntityItem entity) {
		super(server, entity, EntityType.DROPPED_ITEM);
		net.minecraft.server.v1_8_R3.ItemStack nms = entity.getItemStack();
		Material type = nms == null ? null : Material.getMaterial(nms.getItemId());
		this.stack = type == null ? new ItemStack(Material.STONE) : new ItemStack(type, nms.count, (short) nms.getData());
	}

	@Override
	public EntityItem getHandle() {
		return (EntityItem) entity;
	}

	@Override
	public ItemStack getItemStack() {
		return stack.clone();
	}

	@Override
	public void setItemStack(ItemStack stack) {
		this.stack = stack.clone();
		// Only the id, amount and durability reach the NMS item, where CraftBukkit also copies the
		// meta.
		getHandle().setItemStack(new net.minecraft.server.v1_8_R3.ItemStack(stack.getType().getId(), stack.getAmount(), stack.getDurability()));
	}

	@Override
	public int getPickupDelay() {
		return pickupDelay;
	}

	@Override
	public void setPickupDelay(int delay) {
		pickupDelay = Math.min(delay, Short.MAX_VALUE);
	}
}
