/*
 * Block access interface for build tasks, addressed by int x, y and z. One setBlock overload adds
 * an updateBlock flag.
 */
package io.lorlaria.bukkit.api.world.builder;

import org.bukkit.Material;
import org.bukkit.block.Block;

public interface HWorldBuilder {

    Block getBlock(int x, int y, int z);

    Block getBlockForUpdate(int x, int y, int z);

    Block setBlock(int x, int y, int z, Material material);

    Block setBlock(int x, int y, int z, Material material, boolean updateBlock);
}
