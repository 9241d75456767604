// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permissible;

/**
 * This stub declares only part of Bukkit's HumanEntity. Methods such as openInventory and
 * getEnderChest are absent.
 */
public interface HumanEntity extends LivingEntity, InventoryHolder, Permissible {

	String getName();

	@Override
	PlayerInventory getInventory();

	InventoryView getOpenInventory();

	void closeInventory();

	ItemStack getItemInHand();

	ItemStack getItemOnCursor();

	void setItemOnCursor(ItemStack item);

	boolean isBlocking();

	GameMode getGameMode();

	void setGameMode(GameMode mode);
}
