// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Makes the blocks of new chunks. A generator overrides generateBlockSections: one byte[4096]
 * per 16-block section (index (y & 15) << 8 | z << 4 | x, block ids), null sections are empty.
 */
public abstract class ChunkGenerator {

	/** The default makes an empty (all air) chunk. */
	public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
		return null;
	}

	/**
	 * Always true here; Bukkit checks the highest block at x, z, for example sand or gravel in a
	 * normal world.
	 */
	public boolean canSpawn(World world, int x, int z) {
		return true;
	}

	public List<BlockPopulator> getDefaultPopulators(World world) {
		return new ArrayList<>();
	}

	/** Null lets the server pick the spawn. */
	public Location getFixedSpawnLocation(World world, Random random) {
		return null;
	}

	/** Biome ids of a chunk's 16x16 columns. */
	public interface BiomeGrid {

		int getBiomeId(int x, int z);

		void setBiomeId(int x, int z, int biomeId);
	}
}
