// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

import org.bukkit.Material;

public interface FallingBlock extends Entity {

	Material getMaterial();

	@Deprecated
	byte getBlockData();

	boolean getDropItem();

	void setDropItem(boolean drop);
}
