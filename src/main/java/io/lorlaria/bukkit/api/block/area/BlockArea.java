/*
 * Contract for a set of blocks that can be iterated, tested for membership and cloned.
 */
package io.lorlaria.bukkit.api.block.area;

import org.bukkit.Location;
import org.bukkit.block.Block;

public interface BlockArea extends Iterable<Block>, Cloneable {
	boolean contains(Block block);
	boolean contains(Location location);
	BlockArea clone();
}
