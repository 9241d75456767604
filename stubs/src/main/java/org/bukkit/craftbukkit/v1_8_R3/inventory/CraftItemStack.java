// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.ItemStack;

/** The server's own kind of item stack; holds the same values as a plain ItemStack. */
public final class CraftItemStack extends ItemStack {

	private CraftItemStack(ItemStack stack) {
		super(stack);
	}

	/** A server stack with the same material, amount, durability and meta (null gives air). */
	public static CraftItemStack asCraftCopy(ItemStack original) {
		return new CraftItemStack(original == null ? new ItemStack(org.bukkit.Material.AIR, 0) : original);
	}

	@Override
	public CraftItemStack clone() {
		return (CraftItemStack) super.clone();
	}
}
