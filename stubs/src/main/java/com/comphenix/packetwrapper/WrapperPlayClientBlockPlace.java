// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import org.bukkit.inventory.ItemStack;

/**
 * Client places a block or uses its held item (face 255: use in the air). Fields: blockPositions[0] location, integers[0] face, items[0] held item.
 */
public class WrapperPlayClientBlockPlace extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.BLOCK_PLACE;

	public WrapperPlayClientBlockPlace() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientBlockPlace(PacketContainer packet) {
		super(packet, TYPE);
	}

	public BlockPosition getLocation() {
		return handle.getBlockPositionModifier().read(0);
	}

	public void setLocation(BlockPosition value) {
		handle.getBlockPositionModifier().write(0, value);
	}

	public int getFace() {
		return handle.getIntegers().read(0);
	}

	public void setFace(int value) {
		handle.getIntegers().write(0, value);
	}

	public ItemStack getHeldItem() {
		return handle.getItemModifier().read(0);
	}

	public void setHeldItem(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}
}
