// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {

	/** The dye colour, or the default leather colour. */
	Color getColor();

	/** Null sets back the default leather colour. */
	void setColor(Color color);

	@Override
	LeatherArmorMeta clone();
}
