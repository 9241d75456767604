// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Makes the item meta matching a material: SKULL_ITEM gets a SkullMeta, leather armour a
 * LeatherArmorMeta, POTION a PotionMeta, ENCHANTED_BOOK an EnchantmentStorageMeta, FIREWORK a
 * FireworkMeta, books a BookMeta, air none, anything else the plain meta.
 */
public final class CraftItemFactory {

	public static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);

	private static final CraftItemFactory INSTANCE = new CraftItemFactory();

	private CraftItemFactory() {
	}

	public static CraftItemFactory instance() {
		return INSTANCE;
	}

	/** A new empty meta for the material, null for air. */
	public ItemMeta getItemMeta(Material material) {
		if (material == null) throw new IllegalArgumentException("Material cannot be null");
		switch (material) {
			case AIR:
				return null;
			case SKULL_ITEM:
				return new CraftMetaSkull();
			case LEATHER_HELMET:
			case LEATHER_CHESTPLATE:
			case LEATHER_LEGGINGS:
			case LEATHER_BOOTS:
				return new CraftMetaLeatherArmor();
			case POTION:
				return new CraftMetaPotion();
			case ENCHANTED_BOOK:
				return new CraftMetaEnchantedBook();
			case FIREWORK:
				return new CraftMetaFirework();
			case BOOK_AND_QUILL:
			case WRITTEN_BOOK:
				return new CraftMetaBook();
			// Maps, firework charges and banners fall to the plain meta here, while CraftBukkit
			// gives each of them its own meta type.
			default:
				return new CraftMetaItem();
		}
	}

	/** Whether the meta is of the exact kind the material uses. */
	public boolean isApplicable(ItemMeta meta, Material material) {
		if (meta == null || material == null || material == Material.AIR) return false;
		return meta.getClass() == getItemMeta(material).getClass();
	}

	/**
	 * The meta itself if it fits the material; otherwise a new meta of the material's kind with
	 * the common fields (name, lore, enchantments, flags, unbreakable, custom data) copied.
	 * Null for air or a null meta.
	 */
	public ItemMeta asMetaFor(ItemMeta meta, Material material) {
		if (meta == null || material == null || material == Material.AIR) return null;
		if (isApplicable(meta, material)) return meta;
		CraftMetaItem target = (CraftMetaItem) getItemMeta(material);
		target.copyCommon(meta);
		return target;
	}

	/** True for null or a meta with nothing set. */
	public boolean isEmpty(ItemMeta meta) {
		return meta == null || (meta instanceof CraftMetaItem && ((CraftMetaItem) meta).isEmpty());
	}

	public boolean equals(ItemMeta meta1, ItemMeta meta2) {
		if (isEmpty(meta1) && isEmpty(meta2)) return true;
		return meta1 != null && meta1.equals(meta2);
	}
}
