// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

/** Wool (or another wool-coloured block); the data value is the wool colour. */
public class Wool extends MaterialData implements Colorable {

	public Wool() {
		super(Material.WOOL);
	}

	public Wool(DyeColor color) {
		this();
		setColor(color);
	}

	public Wool(Material type) {
		super(type);
	}

	public Wool(Material type, byte data) {
		super(type, data);
	}

	@Override
	public DyeColor getColor() {
		return DyeColor.getByWoolData(getData());
	}

	@Override
	public void setColor(DyeColor color) {
		setData(color.getWoolData());
	}

	@Override
	public Wool clone() {
		return (Wool) super.clone();
	}

	@Override
	public String toString() {
		return getColor() + " " + super.toString();
	}
}
