// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

	String getOwner();

	boolean hasOwner();

	boolean setOwner(String owner);

	@Override
	SkullMeta clone();
}
