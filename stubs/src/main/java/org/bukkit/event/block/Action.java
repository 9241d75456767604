// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.block;

public enum Action {

	LEFT_CLICK_BLOCK,
	RIGHT_CLICK_BLOCK,
	LEFT_CLICK_AIR,
	RIGHT_CLICK_AIR,
	PHYSICAL;
}
