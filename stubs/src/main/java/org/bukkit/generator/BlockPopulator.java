// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;

/** Decorates a chunk after it was generated. */
public abstract class BlockPopulator {

	public abstract void populate(World world, Random random, Chunk source);
}
