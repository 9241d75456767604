// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.inventory;

import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Shares InventoryClickEvent's handler list.
 */
public class InventoryCreativeEvent extends InventoryClickEvent {

	private ItemStack item;

	public InventoryCreativeEvent(InventoryView what, SlotType type, int slot, ItemStack newItem) {
		super(what, type, slot, ClickType.CREATIVE, InventoryAction.PLACE_ALL);
		this.item = newItem;
	}

	/** The item the creative client puts in the slot. */
	@Override
	public ItemStack getCursor() {
		return this.item;
	}

	@Override
	public void setCursor(ItemStack item) {
		this.item = item;
	}
}
