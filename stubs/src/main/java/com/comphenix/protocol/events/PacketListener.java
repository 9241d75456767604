// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

import org.bukkit.plugin.Plugin;

public interface PacketListener {

	/** Called for each server packet of a type in the sending whitelist. */
	void onPacketSending(PacketEvent event);

	/** Called for each client packet of a type in the receiving whitelist. */
	void onPacketReceiving(PacketEvent event);

	ListeningWhitelist getSendingWhitelist();

	ListeningWhitelist getReceivingWhitelist();

	Plugin getPlugin();
}
