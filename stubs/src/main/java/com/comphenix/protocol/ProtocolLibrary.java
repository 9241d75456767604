// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.PacketFilterManager;

import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/**
 * Entry point: the one protocol manager, and the stand-in's hooks to the (stand-in) network.
 */
public class ProtocolLibrary {

	/**
	 * Receives each server packet that passed the sending listeners uncancelled: what the player's
	 * client gets. Null means the packet goes nowhere.
	 */
	public static volatile BiConsumer<Player, PacketContainer> serverPacketSink;

	/**
	 * Receives each client packet that passed the receiving listeners uncancelled: what the server
	 * handles. Null means the packet goes nowhere.
	 */
	public static volatile BiConsumer<Player, PacketContainer> clientPacketSink;

	/**
	 * Made when this class loads, so it is never null here; ProtocolLib sets it as its plugin
	 * loads.
	 */
	private static final ProtocolManager MANAGER = new PacketFilterManager();

	public static ProtocolManager getProtocolManager() {
		return MANAGER;
	}
}
