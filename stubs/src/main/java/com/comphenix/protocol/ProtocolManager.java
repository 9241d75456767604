// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager {

	void addPacketListener(PacketListener listener);

	void removePacketListener(PacketListener listener);

	void removePacketListeners(Plugin plugin);

	List<PacketListener> getPacketListeners();

	/**
	 * Sends a server packet to the player, through the sending listeners.
	 */
	void sendServerPacket(Player receiver, PacketContainer packet);

	/**
	 * Sends a server packet to the player; with filters false the listeners are skipped.
	 */
	void sendServerPacket(Player receiver, PacketContainer packet, boolean filters);

	/**
	 * Handles a packet as though the player's client had sent it, through the receiving listeners.
	 */
	void recieveClientPacket(Player sender, PacketContainer packet);

	/**
	 * Nothing here declares checked exceptions, unlike ProtocolLib 4, where the send and receive
	 * methods throw InvocationTargetException.
	 */
	void recieveClientPacket(Player sender, PacketContainer packet, boolean filters);
}
