// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

/** A copy of a block's type and data taken when made; update() writes it back to the block. */
public class CraftBlockState implements BlockState {

	private final CraftBlock block;
	private Material type;
	private MaterialData data;

	public CraftBlockState(CraftBlock block) {
		this.block = block;
		this.type = block.getType();
		this.data = new MaterialData(type, block.getData());
	}

	@Override
	public Block getBlock() {
		return block;
	}

	@Override
	public MaterialData getData() {
		return data;
	}

	@Override
	public Material getType() {
		return type;
	}

	@Override
	public World getWorld() {
		return block.getWorld();
	}

	@Override
	public int getX() {
		return block.getX();
	}

	@Override
	public int getY() {
		return block.getY();
	}

	@Override
	public int getZ() {
		return block.getZ();
	}

	@Override
	public Location getLocation() {
		return block.getLocation();
	}

	@Override
	public void setType(Material type) {
		if (type != this.type) {
			this.type = type;
			this.data = new MaterialData(type);
		}
	}

	@Override
	public void setData(MaterialData data) {
		// This stub accepts any MaterialData, whereas CraftBukkit throws IllegalArgumentException
		// when the data's class does not fit the state's type.
		this.data = data;
	}

	@Override
	public boolean update() {
		return update(false);
	}

	@Override
	public boolean update(boolean force) {
		return update(force, true);
	}

	/** Writes the type and data to the block; unless forced, only while the block still has this type. */
	@Override
	public boolean update(boolean force, boolean applyPhysics) {
		if (block.getType() != type && !force) return false;
		block.setTypeIdAndData(type.getId(), data.getData(), applyPhysics);
		return true;
	}
}
