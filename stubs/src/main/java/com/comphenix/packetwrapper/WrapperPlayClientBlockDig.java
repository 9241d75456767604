// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * Client digs a block, drops an item or releases the used item. Fields: blockPositions[0] location, playerDigTypes[0] status.
 */
public class WrapperPlayClientBlockDig extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.BLOCK_DIG;

	public WrapperPlayClientBlockDig() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientBlockDig(PacketContainer packet) {
		super(packet, TYPE);
	}

	public BlockPosition getLocation() {
		return handle.getBlockPositionModifier().read(0);
	}

	public void setLocation(BlockPosition value) {
		handle.getBlockPositionModifier().write(0, value);
	}

	public EnumWrappers.PlayerDigType getStatus() {
		return handle.getPlayerDigTypes().read(0);
	}

	public void setStatus(EnumWrappers.PlayerDigType value) {
		handle.getPlayerDigTypes().write(0, value);
	}
}
