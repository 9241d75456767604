// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.inventory.ItemStack;

/**
 * Client clicked a window slot. Fields: integers[0] window id, [1] slot, [2] button, [3] mode; shorts[0] action number; items[0] clicked item.
 */
public class WrapperPlayClientWindowClick extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.WINDOW_CLICK;

	public WrapperPlayClientWindowClick() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientWindowClick(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getWindowId() {
		return handle.getIntegers().read(0);
	}

	public void setWindowId(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getSlot() {
		return handle.getIntegers().read(1);
	}

	public void setSlot(int value) {
		handle.getIntegers().write(1, value);
	}

	public int getButton() {
		return handle.getIntegers().read(2);
	}

	public void setButton(int value) {
		handle.getIntegers().write(2, value);
	}

	public short getActionNumber() {
		return handle.getShorts().read(0);
	}

	public void setActionNumber(short value) {
		handle.getShorts().write(0, value);
	}

	public ItemStack getClickedItem() {
		return handle.getItemModifier().read(0);
	}

	public void setClickedItem(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}

	/**
	 * The click mode, stored as its protocol number (the constant's ordinal) in integers[3].
	 */
	public InventoryClickType getMode() {
		int mode = handle.getIntegers().read(3);
		InventoryClickType[] types = InventoryClickType.values();
		return mode >= 0 && mode < types.length ? types[mode] : null;
	}

	public void setMode(InventoryClickType mode) {
		handle.getIntegers().write(3, mode.ordinal());
	}

	/**
	 * The click modes, in protocol order (0 = PICKUP ... 6 = PICKUP_ALL).
	 */
	public enum InventoryClickType {
		PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
	}
}
