// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.potion;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A kind of potion effect, by its 1.8 id and Bukkit name. */
public class PotionEffectType {

	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
	private static final Map<Integer, PotionEffectType> BY_ID = new LinkedHashMap<>();

	public static final PotionEffectType SPEED = register(1, "SPEED", false);
	public static final PotionEffectType SLOW = register(2, "SLOW", false);
	public static final PotionEffectType FAST_DIGGING = register(3, "FAST_DIGGING", false);
	public static final PotionEffectType SLOW_DIGGING = register(4, "SLOW_DIGGING", false);
	public static final PotionEffectType INCREASE_DAMAGE = register(5, "INCREASE_DAMAGE", false);
	public static final PotionEffectType HEAL = register(6, "HEAL", true);
	public static final PotionEffectType HARM = register(7, "HARM", true);
	public static final PotionEffectType JUMP = register(8, "JUMP", false);
	public static final PotionEffectType CONFUSION = register(9, "CONFUSION", false);
	public static final PotionEffectType REGENERATION = register(10, "REGENERATION", false);
	public static final PotionEffectType DAMAGE_RESISTANCE = register(11, "DAMAGE_RESISTANCE", false);
	public static final PotionEffectType FIRE_RESISTANCE = register(12, "FIRE_RESISTANCE", false);
	public static final PotionEffectType WATER_BREATHING = register(13, "WATER_BREATHING", false);
	public static final PotionEffectType INVISIBILITY = register(14, "INVISIBILITY", false);
	public static final PotionEffectType BLINDNESS = register(15, "BLINDNESS", false);
	public static final PotionEffectType NIGHT_VISION = register(16, "NIGHT_VISION", false);
	public static final PotionEffectType HUNGER = register(17, "HUNGER", false);
	public static final PotionEffectType WEAKNESS = register(18, "WEAKNESS", false);
	public static final PotionEffectType POISON = register(19, "POISON", false);
	public static final PotionEffectType WITHER = register(20, "WITHER", false);
	public static final PotionEffectType HEALTH_BOOST = register(21, "HEALTH_BOOST", false);
	public static final PotionEffectType ABSORPTION = register(22, "ABSORPTION", false);
	public static final PotionEffectType SATURATION = register(23, "SATURATION", true);

	private final int id;
	private final String name;
	private final boolean instant;

	protected PotionEffectType(int id, String name, boolean instant) {
		this.id = id;
		this.name = name;
		this.instant = instant;
	}

	private static PotionEffectType register(int id, String name, boolean instant) {
		PotionEffectType type = new PotionEffectType(id, name, instant);
		BY_NAME.put(name, type);
		BY_ID.put(id, type);
		return type;
	}

	@Deprecated
	public int getId() { return id; }
	public String getName() { return name; }
	public boolean isInstant() { return instant; }

	public PotionEffect createEffect(int duration, int amplifier) {
		// Bukkit multiplies duration by the type's duration modifier; this stub uses it unchanged
		// for non-instant types.
		return new PotionEffect(this, isInstant() ? 1 : duration, amplifier);
	}

	public static PotionEffectType getByName(String name) {
		// Bukkit throws on a null name; this stub returns null.
		return name == null ? null : BY_NAME.get(name.toUpperCase(java.util.Locale.ENGLISH));
	}

	@Deprecated
	public static PotionEffectType getById(int id) {
		return BY_ID.get(id);
	}

	/**
	 * Bukkit returns an array ordered by id; this stub returns a read-only collection in
	 * registration order.
	 */
	public static Collection<PotionEffectType> values() {
		return Collections.unmodifiableCollection(BY_NAME.values());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PotionEffectType && ((PotionEffectType) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + id + ", " + name + "]";
	}
}
