// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** A material with its data value (the durability of the item). */
public class MaterialData implements Cloneable {

	private final Material type;
	private byte data;

	public MaterialData(Material type) {
		this(type, (byte) 0);
	}

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	@Deprecated
	public MaterialData(int type) {
		this(Material.getMaterial(type));
	}

	@Deprecated
	public MaterialData(int type, byte data) {
		this(Material.getMaterial(type), data);
	}

	@Deprecated
	public byte getData() {
		return data;
	}

	@Deprecated
	public void setData(byte data) {
		this.data = data;
	}

	public Material getItemType() {
		return type;
	}

	public ItemStack toItemStack() {
		return toItemStack(0);
	}

	public ItemStack toItemStack(int amount) {
		return new ItemStack(type, amount, data);
	}

	@Override
	public MaterialData clone() {
		try {
			return (MaterialData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MaterialData)) return false;
		MaterialData md = (MaterialData) obj;
		return md.getItemType() == getItemType() && md.getData() == getData();
	}

	@Override
	public int hashCode() {
		// Bukkit hashes the numeric item id here, while this stub hashes the enum ordinal, or -1
		// for a null type, so the hash values differ.
		return ((type == null ? -1 : type.ordinal()) << 8) ^ data;
	}

	@Override
	public String toString() {
		return getItemType() + "(" + getData() + ")";
	}
}
