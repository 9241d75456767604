// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

	private final DragType type;
	private final Map<Integer, ItemStack> addedItems;
	private final Set<Integer> containerSlots;
	private final ItemStack oldCursor;
	private ItemStack newCursor;

	public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots) {
		super(what);
		// No null checks here, unlike Bukkit, which throws IllegalArgumentException for a null
		// oldCursor or slots; a null oldCursor is kept and getOldCursor then gives null.
		this.type = right ? DragType.SINGLE : DragType.EVEN;
		this.newCursor = newCursor;
		this.oldCursor = oldCursor;
		this.addedItems = slots;
		Set<Integer> converted = new HashSet<>();
		for (Integer slot : slots.keySet()) {
			converted.add(what.convertSlot(slot));
		}
		this.containerSlots = Collections.unmodifiableSet(converted);
	}

	/** The items put in each raw slot. */
	public Map<Integer, ItemStack> getNewItems() {
		return Collections.unmodifiableMap(this.addedItems);
	}

	public Set<Integer> getRawSlots() {
		return this.addedItems.keySet();
	}

	public Set<Integer> getInventorySlots() {
		return this.containerSlots;
	}

	public ItemStack getCursor() {
		return this.newCursor;
	}

	public void setCursor(ItemStack newCursor) {
		this.newCursor = newCursor;
	}

	public ItemStack getOldCursor() {
		return this.oldCursor == null ? null : this.oldCursor.clone();
	}

	public DragType getType() {
		return this.type;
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
