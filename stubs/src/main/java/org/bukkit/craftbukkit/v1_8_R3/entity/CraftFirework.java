// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

/** A firework rocket; its effects are the meta of the firework item it carries. */
public class CraftFirework extends CraftEntity implements Firework {

	private final ItemStack item = new ItemStack(Material.FIREWORK);

	public CraftFirework(CraftServer server, Entity entity) {
		super(server, entity, EntityType.FIREWORK);
	}

	@Override
	public FireworkMeta getFireworkMeta() {
		return (FireworkMeta) item.getItemMeta();
	}

	@Override
	public void setFireworkMeta(FireworkMeta meta) {
		item.setItemMeta(meta);
	}

	/** Explodes now: the players of the world see the explosion, the rocket is removed. */
	@Override
	public void detonate() {
		// The rocket bursts and is removed at once, where CraftBukkit zeroes its lifespan so that
		// it bursts on its next tick.
		playEffect(EntityEffect.FIREWORK_EXPLODE);
		remove();
	}
}
