// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Bukkit's Chunk also declares getX, getZ, getWorld and getBlock; this stub declares no methods.
 */
public interface Chunk {
}
