// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Slots holding item stacks (an empty slot holds null); the stacks are kept, not copied. */
public class CraftInventory implements Inventory {

	protected final ItemStack[] items;
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

	public CraftInventory(InventoryHolder holder, InventoryType type, int size, String title) {
		this.holder = holder;
		this.type = type;
		this.items = new ItemStack[size];
		this.title = title == null ? type.getDefaultTitle() : title;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public int getMaxStackSize() {
		// Always 64 in this stub, whereas CraftBukkit returns the wrapped inventory's own limit.
		return 64;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public synchronized ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public synchronized void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
	}

	private int stackLimit(ItemStack item) {
		return Math.max(1, Math.min(getMaxStackSize(), item.getMaxStackSize()));
	}

	/** Tops up similar stacks first, then fills empty slots; returns, by argument index, what did not fit. */
	@Override
	public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			ItemStack item = add[i];
			// A null here throws after the earlier arguments were already added, whereas
			// CraftBukkit checks every argument before adding any.
			if (item == null) throw new IllegalArgumentException("Item cannot be null");
			int remaining = item.getAmount();
			int limit = stackLimit(item);
			for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
				ItemStack here = items[slot];
				if (here != null && here.isSimilar(item) && here.getAmount() < limit) {
					int moved = Math.min(remaining, limit - here.getAmount());
					here.setAmount(here.getAmount() + moved);
					remaining -= moved;
				}
			}
			for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
				if (items[slot] == null) {
					ItemStack placed = item.clone();
					placed.setAmount(Math.min(remaining, limit));
					items[slot] = placed;
					remaining -= placed.getAmount();
				}
			}
			if (remaining > 0) {
				ItemStack left = item.clone();
				left.setAmount(remaining);
				leftover.put(i, left);
			}
		}
		return leftover;
	}

	/** Takes the amounts from similar stacks; returns, by argument index, what could not be taken. */
	@Override
	public synchronized HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < remove.length; i++) {
			ItemStack item = remove[i];
			if (item == null) throw new IllegalArgumentException("Item cannot be null");
			int remaining = item.getAmount();
			for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
				ItemStack here = items[slot];
				if (here != null && here.isSimilar(item)) {
					int taken = Math.min(remaining, here.getAmount());
					remaining -= taken;
					if (taken == here.getAmount()) items[slot] = null;
					else here.setAmount(here.getAmount() - taken);
				}
			}
			if (remaining > 0) {
				ItemStack left = item.clone();
				left.setAmount(remaining);
				leftover.put(i, left);
			}
		}
		return leftover;
	}

	@Override
	public synchronized ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[getSize()];
		System.arraycopy(items, 0, contents, 0, contents.length);
		return contents;
	}

	@Override
	public synchronized void setContents(ItemStack[] contents) {
		if (contents.length > getSize()) throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
		for (int slot = 0; slot < getSize(); slot++) setItem(slot, slot < contents.length ? contents[slot] : null);
	}

	@Override
	public boolean contains(Material material) {
		return first(material) >= 0;
	}

	@Override
	public boolean contains(ItemStack item) {
		return item != null && first(item) >= 0;
	}

	@Override
	public synchronized int first(Material material) {
		for (int slot = 0; slot < getSize(); slot++) {
			if (items[slot] != null && items[slot].getType() == material) return slot;
		}
		return -1;
	}

	@Override
	public synchronized int first(ItemStack item) {
		for (int slot = 0; slot < getSize(); slot++) {
			if (items[slot] != null && items[slot].equals(item)) return slot;
		}
		return -1;
	}

	@Override
	public synchronized int firstEmpty() {
		for (int slot = 0; slot < getSize(); slot++) {
			if (items[slot] == null) return slot;
		}
		return -1;
	}

	@Override
	public synchronized void clear(int index) {
		items[index] = null;
	}

	@Override
	public synchronized void clear() {
		for (int slot = 0; slot < getSize(); slot++) items[slot] = null;
	}

	@Override
	public List<HumanEntity> getViewers() {
		return viewers;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}
}
