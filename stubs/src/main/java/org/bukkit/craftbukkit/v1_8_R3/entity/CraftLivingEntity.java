// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A living entity: health, potion effects and damage. Damage fires EntityDamageEvent (or
 * EntityDamageByEntityEvent) and is applied unless cancelled; at zero health the entity dies.
 */
public class CraftLivingEntity extends CraftEntity implements LivingEntity {

	private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
	/**
	 * Health is kept here rather than on the NMS entity, where CraftBukkit keeps it.
	 */
	private volatile double health = 20.0D;
	private volatile double maxHealth = 20.0D;
	private volatile int maximumNoDamageTicks = 20;
	private volatile boolean dying;

	public CraftLivingEntity(CraftServer server, EntityLiving entity, EntityType type) {
		super(server, entity, type);
	}

	@Override
	public EntityLiving getHandle() {
		return (EntityLiving) entity;
	}

	/** A tick also counts down the damage immunity and the potion effects. */
	@Override
	public void tick() {
		super.tick();
		if (getHandle().noDamageTicks > 0) getHandle().noDamageTicks--;
		for (PotionEffect effect : effects.values()) {
			if (effect.getDuration() <= 1) {
				effects.remove(effect.getType());
			} else {
				effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier(), effect.isAmbient(), effect.hasParticles()));
			}
		}
	}

	protected double getEyeHeight() {
		return entity.length * 0.85D;
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	public int getMaximumNoDamageTicks() {
		return maximumNoDamageTicks;
	}

	@Override
	public void setMaximumNoDamageTicks(int ticks) {
		maximumNoDamageTicks = ticks;
	}

	/** Adds the effect unless one of its type is there already (true if added). */
	public boolean addPotionEffect(PotionEffect effect) {
		return effects.putIfAbsent(effect.getType(), effect) == null;
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	@Override
	public void damage(double amount) {
		damage(amount, null);
	}

	/** Damage from the source (null: no source), through the damage events. */
	public void damage(double amount, Entity source) {
		// A recent hit's immunity is not checked here, only in attackedBy, where CraftBukkit's
		// damage() goes through the NMS hit, which honours it.
		if (isDead()) return;
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
				: new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
		if (server.callEvent(event).isCancelled()) return;
		getHandle().noDamageTicks = maximumNoDamageTicks;
		playEffect(EntityEffect.HURT);
		setHealth(Math.max(0.0D, Math.min(getMaxHealth(), health - event.getFinalDamage())));
	}

	/** A hit by the attacker, ignored while the entity is still immune from the last one. */
	public void attackedBy(Entity attacker, double amount) {
		if (getHandle().noDamageTicks > maximumNoDamageTicks / 2) return;
		damage(amount, attacker);
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + " (got " + health + ")");
		this.health = health;
		if (health <= 0 && !dying) {
			dying = true;
			die();
		} else if (health > 0) {
			dying = false;
		}
	}

	@Override
	public double getMaxHealth() {
		return maxHealth;
	}

	@Override
	public void setMaxHealth(double health) {
		if (health <= 0) throw new IllegalArgumentException("Max health must be greater than 0");
		maxHealth = health;
		if (this.health > health) this.health = health;
	}

	@Override
	public boolean isDead() {
		return super.isDead() || health <= 0;
	}

	/** Death: EntityDeathEvent, its drops fall, the entity is removed. */
	protected void die() {
		// The drops start empty and no experience is given, where CraftBukkit fills the event with
		// the mob's loot and experience.
		List<ItemStack> drops = new ArrayList<>();
		EntityDeathEvent event = server.callEvent(new EntityDeathEvent(this, drops, 0));
		for (ItemStack drop : event.getDrops()) getWorld().dropItem(getLocation(), drop);
		playEffect(EntityEffect.DEATH);
		remove();
	}
}
