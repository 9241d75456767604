// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A window a player has open, with its protocol window id (0 is the player's own inventory). */
public class CraftInventoryView extends InventoryView {

	private final HumanEntity player;
	private final Inventory top;
	private final Inventory bottom;
	private final int windowId;

	public CraftInventoryView(HumanEntity player, Inventory top, Inventory bottom, int windowId) {
		this.player = player;
		this.top = top;
		this.bottom = bottom;
		this.windowId = windowId;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return bottom;
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public InventoryType getType() {
		return top.getType();
	}

	public int getWindowId() {
		return windowId;
	}

	/** The kind of the raw slot, as Bukkit's click events report it. */
	public InventoryType.SlotType getSlotType(int rawSlot) {
		if (rawSlot < 0) return InventoryType.SlotType.OUTSIDE;
		int topSize = top.getSize();
		if (getType() == InventoryType.CRAFTING) {
			if (rawSlot == 0) return InventoryType.SlotType.RESULT;
			if (rawSlot < topSize) return InventoryType.SlotType.CRAFTING;
			if (rawSlot < topSize + 4) return InventoryType.SlotType.ARMOR;
			return rawSlot >= topSize + 31 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
		}
		// Top slots of every non-crafting window are CONTAINER here; CraftBukkit gives RESULT,
		// FUEL or CRAFTING for windows such as the workbench, furnace and anvil.
		if (rawSlot < topSize) return InventoryType.SlotType.CONTAINER;
		return rawSlot >= topSize + 27 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
	}
}
