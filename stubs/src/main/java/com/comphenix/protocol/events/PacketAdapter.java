// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A packet listener for a fixed set of types. Server types go to the sending whitelist and client
 * types to the receiving one, both with the given priority. Both handler methods do nothing
 * unless overridden.
 */
public abstract class PacketAdapter implements PacketListener {

	protected Plugin plugin;
	protected ListenerPriority listenerPriority;
	protected ListeningWhitelist sendingWhitelist;
	protected ListeningWhitelist receivingWhitelist;

	public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, Iterable<? extends PacketType> types) {
		if (plugin == null) {
			throw new IllegalArgumentException("plugin cannot be null");
		}
		this.plugin = plugin;
		this.listenerPriority = listenerPriority != null ? listenerPriority : ListenerPriority.NORMAL;
		List<PacketType> sending = new ArrayList<>();
		List<PacketType> receiving = new ArrayList<>();
		for (PacketType type : types) {
			if (type.isServer()) {
				sending.add(type);
			} else {
				receiving.add(type);
			}
		}
		this.sendingWhitelist = new ListeningWhitelist(this.listenerPriority, sending);
		this.receivingWhitelist = new ListeningWhitelist(this.listenerPriority, receiving);
	}

	public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
		this(plugin, listenerPriority, Arrays.asList(types));
	}

	public PacketAdapter(Plugin plugin, PacketType... types) {
		this(plugin, ListenerPriority.NORMAL, types);
	}

	@Override
	public void onPacketSending(PacketEvent event) {
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
	}

	@Override
	public ListeningWhitelist getSendingWhitelist() {
		return sendingWhitelist;
	}

	@Override
	public ListeningWhitelist getReceivingWhitelist() {
		return receivingWhitelist;
	}

	@Override
	public Plugin getPlugin() {
		return plugin;
	}

	@Override
	public String toString() {
		return getClass().getName() + "{sending=" + sendingWhitelist.getTypes() + ", receiving=" + receivingWhitelist.getTypes()
				+ ", priority=" + listenerPriority + "}";
	}
}
