// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

/** A snapshot of a block; update() writes it back. */
public interface BlockState {

	Block getBlock();

	MaterialData getData();

	Material getType();

	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	void setType(Material type);

	void setData(MaterialData data);

	boolean update();

	boolean update(boolean force);

	boolean update(boolean force, boolean applyPhysics);
}
