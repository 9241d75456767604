// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/** Meta of the four leather armour pieces: the dye colour. */
public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {

	private Color color = CraftItemFactory.DEFAULT_LEATHER_COLOR;

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color == null ? CraftItemFactory.DEFAULT_LEATHER_COLOR : color;
	}

	boolean hasColor() {
		return !CraftItemFactory.DEFAULT_LEATHER_COLOR.equals(color);
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && !hasColor();
	}

	@Override
	public CraftMetaLeatherArmor clone() {
		return (CraftMetaLeatherArmor) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && color.equals(((CraftMetaLeatherArmor) obj).color);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + color.hashCode();
	}

	@Override
	String describeExtra() {
		return hasColor() ? "color=" + color + ", " : "";
	}
}
