// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {

	@Deprecated
	byte getData();

	Block getRelative(int modX, int modY, int modZ);

	Block getRelative(BlockFace face);

	Block getRelative(BlockFace face, int distance);

	Material getType();

	@Deprecated
	int getTypeId();

	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Chunk getChunk();

	void setType(Material type);

	void setType(Material type, boolean applyPhysics);

	@Deprecated
	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

	@Deprecated
	void setData(byte data);

	BlockState getState();

	boolean isEmpty();

	boolean isLiquid();
}
