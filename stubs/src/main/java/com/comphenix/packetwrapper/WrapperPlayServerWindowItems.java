// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bukkit.inventory.ItemStack;

/**
 * All items of a window. Fields: integers[0] window id, itemArrays[0] items.
 */
public class WrapperPlayServerWindowItems extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.WINDOW_ITEMS;

	public WrapperPlayServerWindowItems() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerWindowItems(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getWindowId() {
		return handle.getIntegers().read(0);
	}

	public void setWindowId(int value) {
		handle.getIntegers().write(0, value);
	}

	/**
	 * The items as a new list (empty when unset).
	 */
	public List<ItemStack> getSlotData() {
		return new ArrayList<>(Arrays.asList(getSlotDataArray()));
	}

	/**
	 * The items array itself (an empty array when unset).
	 */
	public ItemStack[] getSlotDataArray() {
		ItemStack[] items = handle.getItemArrayModifier().read(0);
		return items != null ? items : new ItemStack[0];
	}

	public void setSlotData(ItemStack[] items) {
		handle.getItemArrayModifier().write(0, items);
	}
}
