// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * An open inventory window: the top inventory, then the player's inventory below it. Raw slots
 * count through the whole window.
 */
public abstract class InventoryView {

	public static final int OUTSIDE = -999;

	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	public abstract InventoryType getType();

	public String getTitle() {
		return getTopInventory().getTitle();
	}

	public int countSlots() {
		return getTopInventory().getSize() + getBottomInventory().getSize();
	}

	public ItemStack getCursor() {
		return getPlayer().getItemOnCursor();
	}

	public void setCursor(ItemStack item) {
		getPlayer().setItemOnCursor(item);
	}

	public ItemStack getItem(int rawSlot) {
		if (rawSlot == OUTSIDE) return null;
		int topSize = getTopInventory().getSize();
		return rawSlot < topSize ? getTopInventory().getItem(convertSlot(rawSlot)) : getBottomInventory().getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		if (rawSlot == OUTSIDE) return;
		int topSize = getTopInventory().getSize();
		if (rawSlot < topSize) {
			getTopInventory().setItem(convertSlot(rawSlot), item);
		} else {
			getBottomInventory().setItem(convertSlot(rawSlot), item);
		}
	}

	/**
	 * Turns a raw window slot into the slot of the inventory it belongs to. Below the top
	 * inventory the window shows the player's storage (player slots 9-35) and then the hotbar
	 * (0-8); in the player's own crafting window the four armour slots (helmet first, player slots
	 * 39 down to 36) come before them.
	 */
	public int convertSlot(int rawSlot) {
		int topSize = getTopInventory().getSize();
		if (rawSlot < topSize) return rawSlot;
		int slot = rawSlot - topSize;
		if (getType() == InventoryType.CRAFTING) {
			if (slot < 4) return 39 - slot;
			slot -= 4;
		}
		return slot < 27 ? slot + 9 : slot - 27;
	}
}
