// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.material;

import org.bukkit.DyeColor;

public interface Colorable {

	DyeColor getColor();

	void setColor(DyeColor color);
}
