// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.material.Dye;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wool;

/**
 * 1.8 materials: those this project names, plus the ones whose item meta type or name group
 * (doors, plates, buttons, armour ...) it relies on. Ids below 256 are blocks.
 */
public enum Material {
	AIR(0, 0, 0),
	STONE(1, 64, 0),
	GRASS(2, 64, 0),
	DIRT(3, 64, 0),
	COBBLESTONE(4, 64, 0),
	WOOD(5, 64, 0),
	BEDROCK(7, 64, 0),
	WATER(8, 64, 0),
	STATIONARY_WATER(9, 64, 0),
	LAVA(10, 64, 0),
	STATIONARY_LAVA(11, 64, 0),
	SAND(12, 64, 0),
	GLASS(20, 64, 0),
	DISPENSER(23, 64, 0),
	BED_BLOCK(26, 64, 0),
	PISTON_STICKY_BASE(29, 64, 0),
	PISTON_BASE(33, 64, 0),
	PISTON_EXTENSION(34, 64, 0),
	WOOL(35, 64, 0),
	PISTON_MOVING_PIECE(36, 64, 0),
	TNT(46, 64, 0),
	FIRE(51, 64, 0),
	CHEST(54, 64, 0),
	REDSTONE_WIRE(55, 64, 0),
	WORKBENCH(58, 64, 0),
	FURNACE(61, 64, 0),
	BURNING_FURNACE(62, 64, 0),
	SIGN_POST(63, 64, 0),
	WOODEN_DOOR(64, 64, 0),
	WALL_SIGN(68, 64, 0),
	LEVER(69, 64, 0),
	STONE_PLATE(70, 64, 0),
	IRON_DOOR_BLOCK(71, 64, 0),
	WOOD_PLATE(72, 64, 0),
	REDSTONE_TORCH_OFF(75, 64, 0),
	REDSTONE_TORCH_ON(76, 64, 0),
	STONE_BUTTON(77, 64, 0),
	SUGAR_CANE_BLOCK(83, 64, 0),
	FENCE(85, 64, 0),
	CAKE_BLOCK(92, 64, 0),
	DIODE_BLOCK_OFF(93, 64, 0),
	DIODE_BLOCK_ON(94, 64, 0),
	STAINED_GLASS(95, 64, 0),
	TRAP_DOOR(96, 64, 0),
	MELON_BLOCK(103, 64, 0),
	FENCE_GATE(107, 64, 0),
	ENCHANTMENT_TABLE(116, 64, 0),
	BREWING_STAND(117, 64, 0),
	CAULDRON(118, 64, 0),
	ENDER_PORTAL_FRAME(120, 64, 0),
	DRAGON_EGG(122, 64, 0),
	REDSTONE_LAMP_OFF(123, 64, 0),
	REDSTONE_LAMP_ON(124, 64, 0),
	ENDER_CHEST(130, 64, 0),
	COMMAND(137, 64, 0),
	BEACON(138, 64, 0),
	FLOWER_POT(140, 64, 0),
	WOOD_BUTTON(143, 64, 0),
	SKULL(144, 64, 0),
	ANVIL(145, 64, 0),
	TRAPPED_CHEST(146, 64, 0),
	GOLD_PLATE(147, 64, 0),
	IRON_PLATE(148, 64, 0),
	REDSTONE_COMPARATOR_OFF(149, 64, 0),
	REDSTONE_COMPARATOR_ON(150, 64, 0),
	HOPPER(154, 64, 0),
	DROPPER(158, 64, 0),
	STAINED_CLAY(159, 64, 0),
	STAINED_GLASS_PANE(160, 64, 0),
	BARRIER(166, 64, 0),
	IRON_TRAPDOOR(167, 64, 0),
	CARPET(171, 64, 0),
	DOUBLE_PLANT(175, 64, 0),
	STANDING_BANNER(176, 64, 0),
	WALL_BANNER(177, 64, 0),
	SPRUCE_FENCE_GATE(183, 64, 0),
	BIRCH_FENCE_GATE(184, 64, 0),
	JUNGLE_FENCE_GATE(185, 64, 0),
	DARK_OAK_FENCE_GATE(186, 64, 0),
	ACACIA_FENCE_GATE(187, 64, 0),
	SPRUCE_DOOR(193, 64, 0),
	BIRCH_DOOR(194, 64, 0),
	JUNGLE_DOOR(195, 64, 0),
	ACACIA_DOOR(196, 64, 0),
	DARK_OAK_DOOR(197, 64, 0),
	IRON_SWORD(267, 1, 250),
	BOW(261, 1, 384),
	ARROW(262, 64, 0),
	DIAMOND(264, 64, 0),
	IRON_INGOT(265, 64, 0),
	GOLD_INGOT(266, 64, 0),
	WOOD_SWORD(268, 1, 59),
	STONE_SWORD(272, 1, 131),
	DIAMOND_SWORD(276, 1, 1561),
	STICK(280, 64, 0),
	GOLD_SWORD(283, 1, 32),
	FEATHER(288, 64, 0),
	LEATHER_HELMET(298, 1, 55),
	LEATHER_CHESTPLATE(299, 1, 80),
	LEATHER_LEGGINGS(300, 1, 75),
	LEATHER_BOOTS(301, 1, 65),
	CHAINMAIL_HELMET(302, 1, 165),
	CHAINMAIL_CHESTPLATE(303, 1, 240),
	CHAINMAIL_LEGGINGS(304, 1, 225),
	CHAINMAIL_BOOTS(305, 1, 195),
	IRON_HELMET(306, 1, 165),
	IRON_CHESTPLATE(307, 1, 240),
	IRON_LEGGINGS(308, 1, 225),
	IRON_BOOTS(309, 1, 195),
	DIAMOND_HELMET(310, 1, 363),
	DIAMOND_CHESTPLATE(311, 1, 528),
	DIAMOND_LEGGINGS(312, 1, 495),
	DIAMOND_BOOTS(313, 1, 429),
	GOLD_HELMET(314, 1, 77),
	GOLD_CHESTPLATE(315, 1, 112),
	GOLD_LEGGINGS(316, 1, 105),
	GOLD_BOOTS(317, 1, 91),
	PAINTING(321, 64, 0),
	GOLDEN_APPLE(322, 64, 0),
	SIGN(323, 16, 0),
	WOOD_DOOR(324, 64, 0),
	BUCKET(325, 16, 0),
	WATER_BUCKET(326, 1, 0),
	LAVA_BUCKET(327, 1, 0),
	IRON_DOOR(330, 64, 0),
	REDSTONE(331, 64, 0),
	SNOW_BALL(332, 16, 0),
	SUGAR_CANE(338, 64, 0),
	PAPER(339, 64, 0),
	BOOK(340, 64, 0),
	SLIME_BALL(341, 64, 0),
	COMPASS(345, 64, 0),
	WATCH(347, 64, 0),
	INK_SACK(351, 64, 0),
	CAKE(354, 1, 0),
	BED(355, 1, 0),
	DIODE(356, 64, 0),
	MAP(358, 64, 0),
	MELON(360, 64, 0),
	ENDER_PEARL(368, 16, 0),
	POTION(373, 1, 0),
	GLASS_BOTTLE(374, 64, 0),
	BREWING_STAND_ITEM(379, 64, 0),
	CAULDRON_ITEM(380, 64, 0),
	EXP_BOTTLE(384, 64, 0),
	BOOK_AND_QUILL(386, 1, 0),
	WRITTEN_BOOK(387, 16, 0),
	EMERALD(388, 64, 0),
	ITEM_FRAME(389, 64, 0),
	FLOWER_POT_ITEM(390, 64, 0),
	EMPTY_MAP(395, 64, 0),
	SKULL_ITEM(397, 64, 0),
	NETHER_STAR(399, 64, 0),
	FIREWORK(401, 64, 0),
	FIREWORK_CHARGE(402, 64, 0),
	ENCHANTED_BOOK(403, 1, 0),
	REDSTONE_COMPARATOR(404, 64, 0),
	ARMOR_STAND(416, 16, 0),
	NAME_TAG(421, 64, 0),
	BANNER(425, 16, 0),
	SPRUCE_DOOR_ITEM(427, 64, 0),
	BIRCH_DOOR_ITEM(428, 64, 0),
	JUNGLE_DOOR_ITEM(429, 64, 0),
	ACACIA_DOOR_ITEM(430, 64, 0),
	DARK_OAK_DOOR_ITEM(431, 64, 0);

	private static final Map<Integer, Material> BY_ID = new HashMap<>();

	static {
		for (Material material : values()) {
			BY_ID.put(material.id, material);
		}
	}

	private final int id;
	private final int maxStack;
	private final short durability;

	Material(int id, int maxStack, int durability) {
		this.id = id;
		this.maxStack = maxStack;
		this.durability = (short) durability;
	}

	@Deprecated
	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	public short getMaxDurability() {
		return durability;
	}

	public boolean isBlock() {
		return id < 256;
	}

	/** The MaterialData subclass for this material with the given data value. */
	@Deprecated
	public MaterialData getNewData(byte raw) {
		// Only WOOL and INK_SACK get a subclass here and every other material gets plain
		// MaterialData; Bukkit builds each material's own data class, for example Door for
		// WOODEN_DOOR.
		switch (this) {
			case WOOL:
				return new Wool(this, raw);
			case INK_SACK:
				return new Dye(this, raw);
			default:
				return new MaterialData(this, raw);
		}
	}

	@Deprecated
	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	public static Material matchMaterial(String name) {
		// A null name gives null here; Bukkit's matchMaterial rejects it with
		// IllegalArgumentException.
		if (name == null) return null;
		String filtered = name.toUpperCase(java.util.Locale.ENGLISH).replaceAll("\\s+", "_").replaceAll("\\W", "");
		try {
			return getMaterial(Integer.parseInt(filtered));
		} catch (NumberFormatException e) {
			return getMaterial(filtered);
		}
	}
}
