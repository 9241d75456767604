// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;

/** A slime of a size. */
public class CraftSlime extends CraftLivingEntity implements Slime {

	/**
	 * Kept here; CraftBukkit reads and writes the wrapped slime's size.
	 */
	private volatile int size = 1;

	public CraftSlime(CraftServer server, EntityLiving entity) {
		super(server, entity, EntityType.SLIME);
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(int sz) {
		size = sz;
	}
}
