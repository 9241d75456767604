// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click in an open inventory view; the raw slot counts across the top then the bottom inventory.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

	private final ClickType click;
	private final InventoryAction action;
	private final SlotType slotType;
	private final int whichSlot;
	private final int rawSlot;
	private ItemStack current = null;
	private int hotbarKey = -1;

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.slotType = type;
		this.rawSlot = slot;
		this.whichSlot = view.convertSlot(slot);
		this.click = click;
		this.action = action;
	}

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action, int key) {
		this(view, type, slot, click, action);
		this.hotbarKey = key;
	}

	/** The inventory the raw slot belongs to, or null for a click outside the window. */
	public Inventory getClickedInventory() {
		if (this.rawSlot < 0) {
			return null;
		}
		if (getView().getTopInventory() != null && this.rawSlot < getView().getTopInventory().getSize()) {
			return getView().getTopInventory();
		}
		return getView().getBottomInventory();
	}

	public SlotType getSlotType() {
		return this.slotType;
	}

	public ItemStack getCursor() {
		return getView().getCursor();
	}

	public void setCursor(ItemStack stack) {
		getView().setCursor(stack);
	}

	public ItemStack getCurrentItem() {
		if (this.slotType == SlotType.OUTSIDE) {
			return this.current;
		}
		return getView().getItem(this.rawSlot);
	}

	public void setCurrentItem(ItemStack stack) {
		if (this.slotType == SlotType.OUTSIDE) {
			this.current = stack;
		} else {
			getView().setItem(this.rawSlot, stack);
		}
	}

	public boolean isRightClick() {
		return this.click.isRightClick();
	}

	public boolean isLeftClick() {
		return this.click.isLeftClick();
	}

	public boolean isShiftClick() {
		return this.click.isShiftClick();
	}

	/** The slot number in the clicked inventory. */
	public int getSlot() {
		return this.whichSlot;
	}

	public int getRawSlot() {
		return this.rawSlot;
	}

	/** The hotbar key (0-8) of a NUMBER_KEY click, else -1. */
	public int getHotbarButton() {
		return this.hotbarKey;
	}

	public InventoryAction getAction() {
		return this.action;
	}

	public ClickType getClick() {
		return this.click;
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
