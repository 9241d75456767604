// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.pixory.spigot.api.bukkit.DataStore;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/** The plain item meta: name, lore, enchantments, flags, unbreakable and the custom data. */
public class CraftMetaItem implements ItemMeta {

	private String displayName;
	private List<String> lore;
	/**
	 * Insertion order is kept, so getEnchants and toString list enchantments in the order they
	 * were added; CraftBukkit's HashMap promises no order.
	 */
	private LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;
	private CraftDataStore customData = new CraftDataStore();

	public CraftMetaItem() {
	}

	/** Copies the fields every meta has from another meta. */
	void copyCommon(ItemMeta from) {
		displayName = from.hasDisplayName() ? from.getDisplayName() : null;
		lore = from.hasLore() ? new ArrayList<>(from.getLore()) : null;
		enchantments = new LinkedHashMap<>(from.getEnchants());
		flags = EnumSet.noneOf(ItemFlag.class);
		flags.addAll(from.getItemFlags());
		unbreakable = from.spigot().isUnbreakable();
		DataStore data = from.getCustomData();
		customData = new CraftDataStore();
		if (data != null) {
			for (String key : data.getKeys()) customData.set(key, data.get(key));
		}
	}

	/** True when nothing is set. */
	public boolean isEmpty() {
		return displayName == null && lore == null && enchantments.isEmpty() && flags.isEmpty() && !unbreakable && customData.isEmpty();
	}

	@Override
	public boolean hasDisplayName() {
		return displayName != null && !displayName.isEmpty();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	/** A copy of the lore lines, or null. */
	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public boolean hasEnchants() {
		return !enchantments.isEmpty();
	}

	@Override
	public boolean hasEnchant(Enchantment ench) {
		return enchantments.containsKey(ench);
	}

	@Override
	public int getEnchantLevel(Enchantment ench) {
		Integer level = enchantments.get(ench);
		return level == null ? 0 : level;
	}

	@Override
	public Map<Enchantment, Integer> getEnchants() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
	}

	@Override
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return putEnchant(enchantments, ench, level, ignoreLevelRestriction);
	}

	@Override
	public boolean removeEnchant(Enchantment ench) {
		return enchantments.remove(ench) != null;
	}

	@Override
	public boolean hasConflictingEnchant(Enchantment ench) {
		return conflicts(enchantments, ench);
	}

	static boolean putEnchant(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
		if (ench == null) throw new IllegalArgumentException("Enchantment cannot be null");
		if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
			return false;
		}
		Integer old = map.put(ench, level);
		return old == null || old != level;
	}

	static boolean conflicts(Map<Enchantment, Integer> map, Enchantment ench) {
		for (Enchantment present : map.keySet()) {
			if (present.conflictsWith(ench)) return true;
		}
		return false;
	}

	@Override
	public void addItemFlags(ItemFlag... itemFlags) {
		Collections.addAll(flags, itemFlags);
	}

	@Override
	public void removeItemFlags(ItemFlag... itemFlags) {
		for (ItemFlag flag : itemFlags) flags.remove(flag);
	}

	@Override
	public Set<ItemFlag> getItemFlags() {
		return Collections.unmodifiableSet(EnumSet.copyOf(flags));
	}

	@Override
	public boolean hasItemFlag(ItemFlag flag) {
		return flags.contains(flag);
	}

	@Override
	public DataStore getCustomData() {
		return customData;
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			public void setUnbreakable(boolean value) {
				unbreakable = value;
			}

			@Override
			public boolean isUnbreakable() {
				return unbreakable;
			}
		};
	}

	@Override
	public CraftMetaItem clone() {
		try {
			CraftMetaItem copy = (CraftMetaItem) super.clone();
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.enchantments = new LinkedHashMap<>(enchantments);
			copy.flags = EnumSet.copyOf(flags);
			copy.customData = customData.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Metas of different classes never match here; CraftBukkit compares the common fields and
		// lets, for example, a plain meta equal a subtype meta whose own extra fields are all
		// unset.
		if (obj == null || obj.getClass() != getClass()) return false;
		CraftMetaItem that = (CraftMetaItem) obj;
		return Objects.equals(displayName, that.displayName) && Objects.equals(lore, that.lore)
				&& enchantments.equals(that.enchantments) && flags.equals(that.flags)
				&& unbreakable == that.unbreakable && customData.equals(that.customData);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getSimpleName(), displayName, lore, enchantments, flags, unbreakable, customData);
	}

	/** Extra text of the subtypes for toString. */
	String describeExtra() {
		return "";
	}

	@Override
	public String toString() {
		// The text differs from CraftBukkit, which prints a kind name such as UNSPECIFIC_META
		// followed by the serialized map; here the plain meta prints as ITEM_META{...}.
		StringBuilder sb = new StringBuilder(getClass().getSimpleName().replace("CraftMeta", "").toUpperCase()).append("_META{");
		if (displayName != null) sb.append("display-name=").append(displayName).append(", ");
		if (lore != null) sb.append("lore=").append(lore).append(", ");
		if (!enchantments.isEmpty()) {
			sb.append("enchants={");
			enchantments.forEach((e, l) -> sb.append(e.getName()).append('=').append(l).append(','));
			sb.setLength(sb.length() - 1);
			sb.append("}, ");
		}
		if (!flags.isEmpty()) sb.append("flags=").append(flags).append(", ");
		if (unbreakable) sb.append("unbreakable, ");
		if (!customData.isEmpty()) sb.append("custom=").append(customData).append(", ");
		sb.append(describeExtra());
		if (sb.charAt(sb.length() - 1) == ' ') sb.setLength(sb.length() - 2);
		return sb.append('}').toString();
	}
}
