/*
 * Generates empty worlds: every chunk comes back with no block sections, and any spot may serve as
 * spawn, so nothing exists until it is placed.
 */
package io.lorlaria.bukkit.world;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Generator of the "void" worlds ({@code LorlariaBukkit:void}): every chunk is air only, so a world
 * holds nothing but what is built or pasted into it.
 */
public class VoidChunkGenerator extends ChunkGenerator {

    /**
     * A 1.8 chunk column is 256 blocks high, in sections of 16.
     */
    private static final int SECTIONS = 256 >> 4;

    /**
     * Every section is left null, which the server reads as a section of air. The array itself
     * must not be null, or the server falls back to the older generation methods.
     */
    @Override
    public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
        // 256 >> 4 gives 16 entries, one per section from the bottom of the column to the top, all
        // left null.
        return new byte[SECTIONS][];
    }

    /**
     * There is no ground to look for: any place is a valid spawn.
     */
    @Override
    public boolean canSpawn(World world, int x, int z) {
        return true;
    }
}
