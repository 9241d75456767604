// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/** Meta of ENCHANTED_BOOK: the stored enchantments. */
public class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {

	/**
	 * Insertion order is kept here, so getStoredEnchants lists enchantments in the order they were
	 * added; CraftBukkit keeps them in a HashMap with no set order.
	 */
	private LinkedHashMap<Enchantment, Integer> stored = new LinkedHashMap<>();

	@Override
	public boolean hasStoredEnchants() {
		return !stored.isEmpty();
	}

	@Override
	public boolean hasStoredEnchant(Enchantment ench) {
		return stored.containsKey(ench);
	}

	@Override
	public int getStoredEnchantLevel(Enchantment ench) {
		Integer level = stored.get(ench);
		return level == null ? 0 : level;
	}

	@Override
	public Map<Enchantment, Integer> getStoredEnchants() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(stored));
	}

	@Override
	public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return putEnchant(stored, ench, level, ignoreLevelRestriction);
	}

	@Override
	public boolean removeStoredEnchant(Enchantment ench) {
		return stored.remove(ench) != null;
	}

	@Override
	public boolean hasConflictingStoredEnchant(Enchantment ench) {
		return conflicts(stored, ench);
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && stored.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public CraftMetaEnchantedBook clone() {
		CraftMetaEnchantedBook copy = (CraftMetaEnchantedBook) super.clone();
		copy.stored = (LinkedHashMap<Enchantment, Integer>) stored.clone();
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && stored.equals(((CraftMetaEnchantedBook) obj).stored);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + stored.hashCode();
	}

	@Override
	String describeExtra() {
		return stored.isEmpty() ? "" : "stored-enchants=" + stored + ", ";
	}
}
