// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Shares EntityDamageEvent's handler list.
 */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
		super(damagee, cause, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return this.damager;
	}
}
