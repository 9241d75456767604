// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Chunk;
import org.bukkit.World;

/** A 16x256x16 column of blocks held in memory: block ids and data, index y << 8 | z << 4 | x. */
public class CraftChunk implements Chunk {

	private final CraftWorld world;
	private final int x;
	private final int z;
	private final byte[] types = new byte[65536];
	private final byte[] data = new byte[65536];

	CraftChunk(CraftWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	/** Fills the column from a generator's sections (16 of 4096 ids each; a null section is air). */
	void fill(byte[][] sections) {
		for (int section = 0; sections != null && section < Math.min(16, sections.length); section++) {
			if (sections[section] != null) System.arraycopy(sections[section], 0, types, section << 12, Math.min(4096, sections[section].length));
		}
	}

	private static int index(int x, int y, int z) {
		return y << 8 | (z & 15) << 4 | (x & 15);
	}

	synchronized int getTypeId(int x, int y, int z) {
		return y < 0 || y > 255 ? 0 : types[index(x, y, z)] & 0xFF;
	}

	synchronized byte getData(int x, int y, int z) {
		return y < 0 || y > 255 ? 0 : data[index(x, y, z)];
	}

	/** Sets a block (x and z are taken modulo 16); false if nothing changed or y is out of the world. */
	synchronized boolean set(int x, int y, int z, int typeId, byte blockData) {
		if (y < 0 || y > 255) return false;
		int index = index(x, y, z);
		boolean changed = (types[index] & 0xFF) != typeId || data[index] != blockData;
		types[index] = (byte) typeId;
		data[index] = blockData;
		return changed;
	}

	/** The y above the highest non-air block of a column (0 if the column is empty). */
	synchronized int getHighestY(int x, int z) {
		for (int y = 255; y >= 0; y--) {
			if (types[index(x, y, z)] != 0) return y + 1;
		}
		return 0;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public String toString() {
		return "CraftChunk{x=" + x + ", z=" + z + "}";
	}
}
