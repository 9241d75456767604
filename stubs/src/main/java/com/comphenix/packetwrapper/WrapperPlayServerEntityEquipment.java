// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import org.bukkit.inventory.ItemStack;

/**
 * Equipment of an entity. Fields: integers[0] entity id, itemSlots[0] slot, items[0] item.
 */
public class WrapperPlayServerEntityEquipment extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_EQUIPMENT;

	public WrapperPlayServerEntityEquipment() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerEntityEquipment(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public EnumWrappers.ItemSlot getSlot() {
		return handle.getItemSlots().read(0);
	}

	public void setSlot(EnumWrappers.ItemSlot value) {
		handle.getItemSlots().write(0, value);
	}

	public ItemStack getItem() {
		return handle.getItemModifier().read(0);
	}

	public void setItem(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}
}
