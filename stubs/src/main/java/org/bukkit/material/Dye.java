// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

/** A dye (ink sack); the data value is the dye colour. */
public class Dye extends MaterialData implements Colorable {

	public Dye() {
		super(Material.INK_SACK);
	}

	public Dye(DyeColor color) {
		this();
		setColor(color);
	}

	public Dye(Material type) {
		super(type);
	}

	public Dye(Material type, byte data) {
		super(type, data);
	}

	@Override
	public DyeColor getColor() {
		return DyeColor.getByDyeData(getData());
	}

	@Override
	public void setColor(DyeColor color) {
		setData(color.getDyeData());
	}

	@Override
	public Dye clone() {
		return (Dye) super.clone();
	}

	@Override
	public String toString() {
		return getColor() + " DYE(" + getData() + ")";
	}
}
