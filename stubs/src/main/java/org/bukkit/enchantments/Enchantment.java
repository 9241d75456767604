// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.enchantments;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A 1.8 enchantment, by id and Bukkit name. Enchantments of one group conflict with each other. */
public class Enchantment {

	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
	private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<>();

	public static final Enchantment PROTECTION_ENVIRONMENTAL = register(0, "PROTECTION_ENVIRONMENTAL", 4, "protection");
	public static final Enchantment PROTECTION_FIRE = register(1, "PROTECTION_FIRE", 4, "protection");
	public static final Enchantment PROTECTION_FALL = register(2, "PROTECTION_FALL", 4, null);
	public static final Enchantment PROTECTION_EXPLOSIONS = register(3, "PROTECTION_EXPLOSIONS", 4, "protection");
	public static final Enchantment PROTECTION_PROJECTILE = register(4, "PROTECTION_PROJECTILE", 4, "protection");
	public static final Enchantment OXYGEN = register(5, "OXYGEN", 3, null);
	public static final Enchantment WATER_WORKER = register(6, "WATER_WORKER", 1, null);
	public static final Enchantment THORNS = register(7, "THORNS", 3, null);
	public static final Enchantment DEPTH_STRIDER = register(8, "DEPTH_STRIDER", 3, null);
	public static final Enchantment DAMAGE_ALL = register(16, "DAMAGE_ALL", 5, "damage");
	public static final Enchantment DAMAGE_UNDEAD = register(17, "DAMAGE_UNDEAD", 5, "damage");
	public static final Enchantment DAMAGE_ARTHROPODS = register(18, "DAMAGE_ARTHROPODS", 5, "damage");
	public static final Enchantment KNOCKBACK = register(19, "KNOCKBACK", 2, null);
	public static final Enchantment FIRE_ASPECT = register(20, "FIRE_ASPECT", 2, null);
	public static final Enchantment LOOT_BONUS_MOBS = register(21, "LOOT_BONUS_MOBS", 3, null);
	public static final Enchantment DIG_SPEED = register(32, "DIG_SPEED", 5, null);
	public static final Enchantment SILK_TOUCH = register(33, "SILK_TOUCH", 1, "blocks");
	public static final Enchantment DURABILITY = register(34, "DURABILITY", 3, null);
	public static final Enchantment LOOT_BONUS_BLOCKS = register(35, "LOOT_BONUS_BLOCKS", 3, "blocks");
	public static final Enchantment ARROW_DAMAGE = register(48, "ARROW_DAMAGE", 5, null);
	public static final Enchantment ARROW_KNOCKBACK = register(49, "ARROW_KNOCKBACK", 2, null);
	public static final Enchantment ARROW_FIRE = register(50, "ARROW_FIRE", 1, null);
	public static final Enchantment ARROW_INFINITE = register(51, "ARROW_INFINITE", 1, null);
	public static final Enchantment LUCK = register(61, "LUCK", 3, null);
	public static final Enchantment LURE = register(62, "LURE", 3, null);

	private final int id;
	private final String name;
	private final int maxLevel;
	private final String conflictGroup;

	protected Enchantment(int id, String name, int maxLevel, String conflictGroup) {
		this.id = id;
		this.name = name;
		this.maxLevel = maxLevel;
		this.conflictGroup = conflictGroup;
	}

	private static Enchantment register(int id, String name, int maxLevel, String conflictGroup) {
		Enchantment enchantment = new Enchantment(id, name, maxLevel, conflictGroup);
		BY_NAME.put(name, enchantment);
		BY_ID.put(id, enchantment);
		return enchantment;
	}

	@Deprecated
	public int getId() { return id; }
	public String getName() { return name; }
	public int getMaxLevel() { return maxLevel; }
	public int getStartLevel() { return 1; }

	/** True for a different enchantment of the same group (protections, damages, silk touch / fortune). */
	public boolean conflictsWith(Enchantment other) {
		return other != null && other != this && conflictGroup != null && conflictGroup.equals(other.conflictGroup);
	}

	public static Enchantment getByName(String name) {
		return name == null ? null : BY_NAME.get(name);
	}

	@Deprecated
	public static Enchantment getById(int id) {
		return BY_ID.get(id);
	}

	/**
	 * Returns an unmodifiable collection in registration order, unlike Bukkit, which returns an
	 * Enchantment array.
	 */
	public static Collection<Enchantment> values() {
		return Collections.unmodifiableCollection(BY_NAME.values());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Enchantment && ((Enchantment) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Enchantment[" + id + ", " + name + "]";
	}
}
