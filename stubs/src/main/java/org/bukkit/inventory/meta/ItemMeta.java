// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pixory.spigot.api.bukkit.DataStore;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {

	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);

	boolean hasLore();

	List<String> getLore();

	void setLore(List<String> lore);

	boolean hasEnchants();

	boolean hasEnchant(Enchantment ench);

	int getEnchantLevel(Enchantment ench);

	Map<Enchantment, Integer> getEnchants();

	boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

	boolean removeEnchant(Enchantment ench);

	boolean hasConflictingEnchant(Enchantment ench);

	void addItemFlags(ItemFlag... itemFlags);

	void removeItemFlags(ItemFlag... itemFlags);

	Set<ItemFlag> getItemFlags();

	boolean hasItemFlag(ItemFlag flag);

	ItemMeta clone();

	/** Server fork: free key/value data kept with the item. */
	DataStore getCustomData();

	Spigot spigot();

	/** Spigot's extra item meta methods. */
	interface Spigot {

		void setUnbreakable(boolean unbreakable);

		boolean isUnbreakable();
	}
}
