// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.block;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** A place in a world; its type and data are read from and written to the world's blocks. */
public class CraftBlock implements Block {

	private final CraftWorld world;
	private final int x;
	private final int y;
	private final int z;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	@Deprecated
	public byte getData() {
		return world.getBlockDataAt(x, y, z);
	}

	@Override
	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	@Override
	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	@Override
	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	@Override
	public Material getType() {
		Material type = Material.getMaterial(getTypeId());
		return type == null ? Material.AIR : type;
	}

	@Override
	@Deprecated
	public int getTypeId() {
		return world.getBlockTypeIdAt(x, y, z);
	}

	@Override
	public CraftWorld getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	@Override
	public void setType(Material type) {
		setType(type, true);
	}

	@Override
	public void setType(Material type, boolean applyPhysics) {
		// In this stub applyPhysics is ignored, whereas CraftBukkit updates the neighbouring
		// blocks when it is true.
		world.setBlock(x, y, z, type.getId(), (byte) 0);
	}

	@Override
	@Deprecated
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		// applyPhysics is ignored here too, so physics never follows this write, unlike in
		// CraftBukkit.
		return world.setBlock(x, y, z, type, data);
	}

	@Override
	@Deprecated
	public void setData(byte data) {
		world.setBlock(x, y, z, getTypeId(), data);
	}

	@Override
	public CraftBlockState getState() {
		// This stub always gives a plain CraftBlockState, even for signs, chests and other tile
		// entities, for which CraftBukkit returns their own BlockState subclasses.
		return new CraftBlockState(this);
	}

	@Override
	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	@Override
	public boolean isLiquid() {
		Material type = getType();
		return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA || type == Material.STATIONARY_LAVA;
	}

	@Override
	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		world.getBlockMetadata(x, y, z).setMetadata(metadataKey, newMetadataValue);
	}

	@Override
	public List<MetadataValue> getMetadata(String metadataKey) {
		return world.getBlockMetadata(x, y, z).getMetadata(metadataKey);
	}

	@Override
	public boolean hasMetadata(String metadataKey) {
		return world.getBlockMetadata(x, y, z).hasMetadata(metadataKey);
	}

	@Override
	public void removeMetadata(String metadataKey, Plugin owningPlugin) {
		world.getBlockMetadata(x, y, z).removeMetadata(metadataKey, owningPlugin);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CraftBlock block && block.world == world && block.x == x && block.y == y && block.z == z;
	}

	@Override
	public int hashCode() {
		return ((y << 24 ^ x) << 8 ^ z) ^ world.hashCode();
	}

	@Override
	public String toString() {
		return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + ",data=" + getData() + "}";
	}
}
