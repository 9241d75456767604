// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.inventory.ItemStack;

/**
 * Sets one slot of a window (window -1 slot -1: the cursor). Fields: integers[0] window id, [1] slot; items[0] item.
 */
public class WrapperPlayServerSetSlot extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SET_SLOT;

	public WrapperPlayServerSetSlot() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerSetSlot(PacketContainer packet) {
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

	public ItemStack getSlotData() {
		return handle.getItemModifier().read(0);
	}

	public void setSlotData(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}
}
