// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {

	private final DamageCause cause;
	private final EnumMap<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		this.modifiers.put(DamageModifier.BASE, damage);
	}

	public EntityDamageEvent(Entity damagee, DamageCause cause, Map<DamageModifier, Double> modifiers) {
		super(damagee);
		this.cause = cause;
		this.modifiers.putAll(modifiers);
		// A map without BASE gets BASE 0 here, while Bukkit's constructor rejects it with
		// IllegalArgumentException.
		this.modifiers.putIfAbsent(DamageModifier.BASE, 0.0D);
	}

	public double getDamage() {
		return getDamage(DamageModifier.BASE);
	}

	public void setDamage(double damage) {
		// Only BASE changes here, while Bukkit 1.8 also shifts each other applicable modifier to
		// fit the new base.
		this.modifiers.put(DamageModifier.BASE, damage);
	}

	public boolean isApplicable(DamageModifier type) {
		return this.modifiers.containsKey(type);
	}

	public double getDamage(DamageModifier type) {
		Double damage = this.modifiers.get(type);
		return damage == null ? 0.0D : damage;
	}

	public void setDamage(DamageModifier type, double damage) {
		if (!this.modifiers.containsKey(type)) {
			throw new UnsupportedOperationException(type + " is not applicable to " + getEntity());
		}
		this.modifiers.put(type, damage);
	}

	/** The damage after every modifier (the sum of them all). */
	public final double getFinalDamage() {
		double damage = 0.0D;
		for (double value : this.modifiers.values()) {
			damage += value;
		}
		return damage;
	}

	public DamageCause getCause() {
		return this.cause;
	}

	public enum DamageModifier {
		BASE,
		HARD_HAT,
		BLOCKING,
		ARMOR,
		RESISTANCE,
		MAGIC,
		ABSORPTION
	}

	public enum DamageCause {
		CONTACT,
		ENTITY_ATTACK,
		PROJECTILE,
		SUFFOCATION,
		FALL,
		FIRE,
		FIRE_TICK,
		MELTING,
		LAVA,
		DROWNING,
		BLOCK_EXPLOSION,
		ENTITY_EXPLOSION,
		VOID,
		LIGHTNING,
		SUICIDE,
		STARVATION,
		POISON,
		MAGIC,
		WITHER,
		FALLING_BLOCK,
		THORNS,
		CUSTOM
	}

	private boolean cancel;

	@Override
	public boolean isCancelled() {
		return this.cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
