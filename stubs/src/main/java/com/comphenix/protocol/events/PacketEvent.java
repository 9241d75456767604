// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.EventObject;

import org.bukkit.entity.Player;

/**
 * One packet on its way through the listeners: the packet (replaceable), the player it goes to
 * or comes from, and whether it is cancelled.
 */
public class PacketEvent extends EventObject {

	private PacketContainer packet;
	private final Player player;
	private final boolean serverPacket;
	private boolean cancelled;

	private PacketEvent(Object source, PacketContainer packet, Player player, boolean serverPacket) {
		super(source);
		this.packet = packet;
		this.player = player;
		this.serverPacket = serverPacket;
	}

	/** An event for a packet the server sends to the player. */
	public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
		return new PacketEvent(source, packet, recipient, true);
	}

	/** An event for a packet the player's client sent. */
	public static PacketEvent fromClient(Object source, PacketContainer packet, Player sender) {
		return new PacketEvent(source, packet, sender, false);
	}

	public PacketContainer getPacket() {
		return packet;
	}

	public void setPacket(PacketContainer packet) {
		if (packet == null) {
			throw new IllegalArgumentException("packet cannot be null");
		}
		this.packet = packet;
	}

	public PacketType getPacketType() {
		return packet.getType();
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isServerPacket() {
		return serverPacket;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The stub keeps no read-only state, so this always sets the flag; ProtocolLib throws
	 * IllegalStateException when the event is read-only.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
