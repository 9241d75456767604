// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Shares EntityDamageEvent's handler list.
 */
public class EntityDamageByBlockEvent extends EntityDamageEvent {

	private final Block damager;

	public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause, double damage) {
		super(damagee, cause, damage);
		this.damager = damager;
	}

	public Block getDamager() {
		return this.damager;
	}
}
