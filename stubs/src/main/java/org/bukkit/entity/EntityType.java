// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

/** The entity kinds this project spawns or checks, with their 1.8 network type ids. */
public enum EntityType {
	DROPPED_ITEM("Item", Item.class, 1),
	ARROW("Arrow", Arrow.class, 10),
	FALLING_BLOCK("FallingSand", FallingBlock.class, 21),
	FIREWORK("FireworksRocketEntity", Firework.class, 22),
	ARMOR_STAND("ArmorStand", ArmorStand.class, 30),
	SLIME("Slime", Slime.class, 55),
	WITHER("WitherBoss", Wither.class, 64),
	BAT("Bat", Bat.class, 65),
	PLAYER(null, Player.class, -1),
	UNKNOWN(null, null, -1);

	private final String name;
	private final Class<? extends Entity> clazz;
	private final short typeId;

	EntityType(String name, Class<? extends Entity> clazz, int typeId) {
		this.name = name;
		this.clazz = clazz;
		this.typeId = (short) typeId;
	}

	@Deprecated
	public String getName() { return name; }
	public Class<? extends Entity> getEntityClass() { return clazz; }
	@Deprecated
	public short getTypeId() { return typeId; }

	public boolean isAlive() {
		return clazz != null && LivingEntity.class.isAssignableFrom(clazz);
	}

	public boolean isSpawnable() {
		return clazz != null && this != PLAYER;
	}

	/**
	 * Entity kinds not listed in this enum give null here, unlike Bukkit, whose full enum finds
	 * them.
	 */
	public static EntityType fromName(String name) {
		for (EntityType t : values()) if (t.name != null && t.name.equalsIgnoreCase(name)) return t;
		return null;
	}

	@Deprecated
	public static EntityType fromId(int id) {
		for (EntityType t : values()) if (id >= 0 && t.typeId == id) return t;
		return null;
	}
}
