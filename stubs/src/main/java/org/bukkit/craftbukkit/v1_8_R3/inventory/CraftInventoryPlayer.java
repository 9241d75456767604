// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's inventory: 36 slots (0-8 the hotbar), then the armour in 36-39 (boots to helmet). */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {

	private final HumanEntity owner;
	private volatile int heldItemSlot;

	public CraftInventoryPlayer(HumanEntity owner) {
		super(owner, InventoryType.PLAYER, 40, "container.inventory");
		this.owner = owner;
	}

	@Override
	public int getSize() {
		return 36;
	}

	@Override
	public synchronized ItemStack[] getArmorContents() {
		return new ItemStack[]{items[36], items[37], items[38], items[39]};
	}

	@Override
	public synchronized void setArmorContents(ItemStack[] armor) {
		if (armor.length > 4) throw new IllegalArgumentException("Invalid armor size; expected 4 or less");
		for (int i = 0; i < 4; i++) setItem(36 + i, i < armor.length ? armor[i] : null);
	}

	@Override
	public ItemStack getHelmet() {
		return getItem(39);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setItem(39, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return getItem(38);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setItem(38, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return getItem(37);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setItem(37, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return getItem(36);
	}

	@Override
	public void setBoots(ItemStack boots) {
		setItem(36, boots);
	}

	@Override
	public ItemStack getItemInHand() {
		return getItem(heldItemSlot);
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		setItem(heldItemSlot, stack);
	}

	@Override
	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		// Only the field changes in this stub; CraftBukkit also sends the player a held-slot
		// packet, so the client's selected hotbar slot moves too.
		heldItemSlot = slot;
	}

	@Override
	public HumanEntity getHolder() {
		return owner;
	}
}
