// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Keeps which plugin may send on which channel and which listeners receive a channel's messages.
 */
public class StandardMessenger implements Messenger {

	private final Map<Plugin, Set<String>> outgoing = new HashMap<>();
	private final Map<String, List<Registration>> incoming = new HashMap<>();

	private static final class Registration {
		final Plugin plugin;
		final PluginMessageListener listener;

		Registration(Plugin plugin, PluginMessageListener listener) {
			this.plugin = plugin;
			this.listener = listener;
		}
	}

	private static void validateChannel(String channel) {
		if (channel == null) {
			throw new IllegalArgumentException("Channel cannot be null");
		}
		// Bukkit throws ChannelNameTooLongException, not IllegalArgumentException, for a name over
		// 20 characters.
		if (channel.length() > 20) {
			throw new IllegalArgumentException("Channel must be at most 20 characters");
		}
	}

	@Override
	public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// Unlike Bukkit, neither register method here rejects a null plugin or the reserved
		// REGISTER and UNREGISTER channels.
		validateChannel(channel);
		this.outgoing.computeIfAbsent(plugin, k -> new HashSet<>()).add(channel);
	}

	@Override
	public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) {
		this.outgoing.remove(plugin);
	}

	@Override
	public synchronized void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		validateChannel(channel);
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		this.incoming.computeIfAbsent(channel, k -> new ArrayList<>()).add(new Registration(plugin, listener));
	}

	@Override
	public synchronized void unregisterIncomingPluginChannel(Plugin plugin) {
		for (List<Registration> registrations : this.incoming.values()) {
			registrations.removeIf(registration -> registration.plugin == plugin);
		}
		this.incoming.values().removeIf(List::isEmpty);
	}

	@Override
	public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		Set<String> channels = this.outgoing.get(plugin);
		return channels != null && channels.contains(channel);
	}

	@Override
	public synchronized boolean isIncomingChannelRegistered(Plugin plugin, String channel) {
		List<Registration> registrations = this.incoming.get(channel);
		if (registrations != null) {
			for (Registration registration : registrations) {
				if (registration.plugin == plugin) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands a message a client sent on a channel to the listeners registered for it; errors are logged. */
	@Override
	public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
		// Bukkit rejects a null source, channel or message here; this stub passes them on.
		List<Registration> registrations;
		synchronized (this) {
			List<Registration> list = this.incoming.get(channel);
			registrations = list == null ? new ArrayList<>() : new ArrayList<>(list);
		}
		for (Registration registration : registrations) {
			try {
				registration.listener.onPluginMessageReceived(channel, source, message);
			} catch (Throwable t) {
				registration.plugin.getLogger().log(Level.WARNING, "Could not pass incoming plugin message to " + registration.plugin, t);
			}
		}
	}
}
