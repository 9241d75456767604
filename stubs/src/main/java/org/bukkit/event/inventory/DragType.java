// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.inventory;

public enum DragType {

	SINGLE,
	EVEN;
}
