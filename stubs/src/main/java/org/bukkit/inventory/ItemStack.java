// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * A stack of items: material, amount, durability (the data value) and meta. The meta is kept
 * as a private copy: getItemMeta() hands out a copy, setItemMeta() stores a copy.
 */
public class ItemStack implements Cloneable {

	private Material type = Material.AIR;
	private int amount = 0;
	private short durability = 0;
	private ItemMeta meta;

	protected ItemStack() {
	}

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		if (type == null) throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		if (stack == null) throw new IllegalArgumentException("Cannot copy null stack");
		this.type = stack.getType();
		this.amount = stack.getAmount();
		this.durability = stack.getDurability();
		if (stack.hasItemMeta()) setItemMeta0(stack.getItemMeta(), type);
	}

	public Material getType() {
		return type;
	}

	/** Changes the material; existing meta is carried over to the new material's meta kind. */
	public void setType(Material type) {
		if (type == null) throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		if (meta != null) {
			meta = CraftItemFactory.instance().asMetaFor(meta, type);
		}
	}

	@Deprecated
	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** The material with this stack's durability as data value. */
	public MaterialData getData() {
		return type.getNewData((byte) durability);
	}

	public void setData(MaterialData data) {
		if (data == null) return;
		if (data.getItemType() != type) throw new IllegalArgumentException("Provided data is not of type " + type + ", found " + data.getItemType());
		// The data value goes into the durability here; Bukkit's ItemStack keeps the MaterialData
		// object itself and leaves the durability as it was.
		durability = data.getData();
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? Collections.<Enchantment, Integer>emptyMap() : meta.getEnchants();
	}

	public boolean containsEnchantment(Enchantment ench) {
		return meta != null && meta.hasEnchant(ench);
	}

	public int getEnchantmentLevel(Enchantment ench) {
		return meta == null ? 0 : meta.getEnchantLevel(ench);
	}

	/** Adds an enchantment within its level range (1..max). */
	public void addEnchantment(Enchantment ench, int level) {
		// Only the level range is checked; Bukkit also throws when ench.canEnchantItem(this) is
		// false.
		if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
			throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
		}
		addUnsafeEnchantment(ench, level);
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		ItemMeta itemMeta = getItemMeta();
		// For air the enchantment is dropped silently here, where Bukkit fails on the null meta.
		if (itemMeta == null) return;
		itemMeta.addEnchant(ench, level, true);
		setItemMeta(itemMeta);
	}

	public int removeEnchantment(Enchantment ench) {
		int level = getEnchantmentLevel(ench);
		if (level != 0 && meta != null) {
			meta.removeEnchant(ench);
		}
		return level;
	}

	/** A copy of this stack's meta, or a new empty meta; null for air. */
	public ItemMeta getItemMeta() {
		return meta == null ? CraftItemFactory.instance().getItemMeta(type) : meta.clone();
	}

	public boolean hasItemMeta() {
		return !CraftItemFactory.instance().isEmpty(meta);
	}

	/** Stores a copy of the meta (null removes it); false if this material takes no meta. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		return setItemMeta0(itemMeta, type);
	}

	private boolean setItemMeta0(ItemMeta itemMeta, Material material) {
		if (itemMeta == null) {
			meta = null;
			return true;
		}
		// Only air is refused here; Bukkit returns false for any meta the item factory does not
		// find applicable to the material.
		if (material == Material.AIR) {
			return false;
		}
		ItemMeta copy = CraftItemFactory.instance().asMetaFor(itemMeta, material);
		meta = copy == itemMeta ? itemMeta.clone() : copy;
		// An empty meta is dropped to null in this stub; Bukkit keeps the copy.
		if (CraftItemFactory.instance().isEmpty(meta)) {
			meta = null;
		}
		return true;
	}

	/** Same material, durability and meta; the amount may differ. */
	public boolean isSimilar(ItemStack stack) {
		if (stack == null) return false;
		if (stack == this) return true;
		return type == stack.getType() && durability == stack.getDurability()
				&& hasItemMeta() == stack.hasItemMeta()
				&& (!hasItemMeta() || meta.equals(stack.meta));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ItemStack)) return false;
		ItemStack stack = (ItemStack) obj;
		return amount == stack.getAmount() && isSimilar(stack);
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 31 + type.getId();
		hash = hash * 31 + amount;
		hash = hash * 31 + (durability & 0xffff);
		hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
		return hash;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack stack = (ItemStack) super.clone();
			if (meta != null) stack.meta = meta.clone();
			return stack;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ItemStack{").append(type.name()).append(" x ").append(amount);
		if (durability != 0) sb.append(", data=").append(durability);
		if (hasItemMeta()) sb.append(", ").append(meta);
		return sb.append('}').toString();
	}
}
