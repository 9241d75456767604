// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * Base of the typed packet wrappers: a PacketContainer of one packet type, read and written
 * through named getters and setters.
 */
public abstract class AbstractPacket {

	protected PacketContainer handle;

	protected AbstractPacket(PacketContainer handle, PacketType type) {
		if (handle == null) {
			throw new IllegalArgumentException("Packet handle cannot be null.");
		}
		if (handle.getType() != type) {
			throw new IllegalArgumentException(handle + " is not a packet of type " + type);
		}
		this.handle = handle;
	}

	public PacketContainer getHandle() {
		return handle;
	}

	/**
	 * Sends this packet to the player, through ProtocolLib's sending listeners.
	 */
	public void sendPacket(Player receiver) {
		ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, getHandle());
	}

	/**
	 * Handles this packet as though the player's client had sent it, through the receiving
	 * listeners.
	 */
	public void receivePacket(Player sender) {
		ProtocolLibrary.getProtocolManager().recieveClientPacket(sender, getHandle());
	}

	@Override
	public String toString() {
		return handle.toString();
	}
}
