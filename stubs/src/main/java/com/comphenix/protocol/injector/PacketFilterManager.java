// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.injector;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The protocol manager: keeps the packet listeners and passes each packet through the listeners
 * of its direction and type, in priority order (LOWEST first, MONITOR last; equal priorities in
 * registration order). Every listener sees the packet, cancelled or not, and may cancel it or
 * replace it. A packet that ends uncancelled goes to ProtocolLibrary's sink of its direction.
 */
public class PacketFilterManager implements ProtocolManager {

	private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void addPacketListener(PacketListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removePacketListener(PacketListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void removePacketListeners(Plugin plugin) {
		listeners.removeIf(listener -> listener.getPlugin() == plugin);
	}

	@Override
	public List<PacketListener> getPacketListeners() {
		return new ArrayList<>(listeners);
	}

	@Override
	public void sendServerPacket(Player receiver, PacketContainer packet) {
		sendServerPacket(receiver, packet, true);
	}

	@Override
	public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
		if (receiver == null || packet == null) {
			throw new IllegalArgumentException("receiver and packet cannot be null");
		}
		PacketContainer result = filters ? dispatch(true, receiver, packet) : packet;
		// The stub writes nothing to the network: the packet only reaches
		// ProtocolLibrary.serverPacketSink and is dropped silently when no sink is set, where
		// ProtocolLib sends it over the player's connection.
		BiConsumer<Player, PacketContainer> sink = ProtocolLibrary.serverPacketSink;
		if (result != null && sink != null) {
			sink.accept(receiver, result);
		}
	}

	@Override
	public void recieveClientPacket(Player sender, PacketContainer packet) {
		recieveClientPacket(sender, packet, true);
	}

	@Override
	public void recieveClientPacket(Player sender, PacketContainer packet, boolean filters) {
		if (sender == null || packet == null) {
			throw new IllegalArgumentException("sender and packet cannot be null");
		}
		PacketContainer result = filters ? dispatch(false, sender, packet) : packet;
		// An incoming packet likewise only reaches ProtocolLibrary.clientPacketSink, or nothing
		// when it is unset, where ProtocolLib hands it to the server as if the client had sent it.
		BiConsumer<Player, PacketContainer> sink = ProtocolLibrary.clientPacketSink;
		if (result != null && sink != null) {
			sink.accept(sender, result);
		}
	}

	/**
	 * Runs the listeners of one direction; returns the final packet, or null when cancelled.
	 */
	private PacketContainer dispatch(boolean sending, Player player, PacketContainer packet) {
		List<PacketListener> matching = new ArrayList<>();
		for (PacketListener listener : listeners) {
			ListeningWhitelist whitelist = sending ? listener.getSendingWhitelist() : listener.getReceivingWhitelist();
			if (whitelist != null && whitelist.getTypes().contains(packet.getType())) {
				matching.add(listener);
			}
		}
		// List.sort is stable, so equal priorities keep registration order.
		matching.sort(Comparator.comparing(listener -> (sending ? listener.getSendingWhitelist() : listener.getReceivingWhitelist()).getPriority()));

		PacketEvent event = sending ? PacketEvent.fromServer(this, packet, player) : PacketEvent.fromClient(this, packet, player);
		for (PacketListener listener : matching) {
			try {
				if (sending) {
					listener.onPacketSending(event);
				} else {
					listener.onPacketReceiving(event);
				}
			} catch (RuntimeException | LinkageError e) {
				// Like ProtocolLib, a failing listener is reported and the others still run.
				Plugin plugin = listener.getPlugin();
				System.err.println("[ProtocolLib] Listener " + listener.getClass().getName() + " of plugin "
						+ (plugin != null ? plugin.getName() : "?") + " failed on " + (sending ? "sending " : "receiving ")
						+ event.getPacketType() + " for " + player.getName() + ": " + e);
				e.printStackTrace();
			}
		}
		return event.isCancelled() ? null : event.getPacket();
	}
}
