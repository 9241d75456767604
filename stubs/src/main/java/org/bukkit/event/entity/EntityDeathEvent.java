// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {

	private final List<ItemStack> drops;
	private int dropExp;

	public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
		this(entity, drops, 0);
	}

	public EntityDeathEvent(LivingEntity what, List<ItemStack> drops, int droppedExp) {
		super(what);
		this.drops = drops;
		this.dropExp = droppedExp;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) this.entity;
	}

	public int getDroppedExp() {
		return this.dropExp;
	}

	public void setDroppedExp(int exp) {
		this.dropExp = exp;
	}

	/** The items dropped on death (modifiable). */
	public List<ItemStack> getDrops() {
		return this.drops;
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
