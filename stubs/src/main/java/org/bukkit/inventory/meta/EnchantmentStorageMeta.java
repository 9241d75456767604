// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Enchantments stored in an enchanted book. */
public interface EnchantmentStorageMeta extends ItemMeta {

	boolean hasStoredEnchants();

	boolean hasStoredEnchant(Enchantment ench);

	int getStoredEnchantLevel(Enchantment ench);

	Map<Enchantment, Integer> getStoredEnchants();

	boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

	boolean removeStoredEnchant(Enchantment ench);

	boolean hasConflictingStoredEnchant(Enchantment ench);

	@Override
	EnchantmentStorageMeta clone();
}
