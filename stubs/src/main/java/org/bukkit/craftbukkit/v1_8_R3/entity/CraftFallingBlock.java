// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

/** A falling block of a material and data. */
public class CraftFallingBlock extends CraftEntity implements FallingBlock {

	/**
	 * Material and data are fixed at construction, where CraftBukkit reads them from the NMS
	 * falling block.
	 */
	private final Material material;
	private final byte data;
	private volatile boolean dropItem = true;

	public CraftFallingBlock(CraftServer server, Entity entity, Material material, byte data) {
		super(server, entity, EntityType.FALLING_BLOCK);
		this.material = material;
		this.data = data;
	}

	@Override
	public Material getMaterial() {
		return material;
	}

	@Override
	@Deprecated
	public byte getBlockData() {
		return data;
	}

	@Override
	public boolean getDropItem() {
		return dropItem;
	}

	@Override
	public void setDropItem(boolean drop) {
		dropItem = drop;
	}
}
