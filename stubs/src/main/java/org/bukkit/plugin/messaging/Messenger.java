// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Bukkit's Messenger also declares per-channel unregister overloads and channel queries.
 */
public interface Messenger {

	void registerOutgoingPluginChannel(Plugin plugin, String channel);

	void unregisterOutgoingPluginChannel(Plugin plugin);

	void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

	void unregisterIncomingPluginChannel(Plugin plugin);

	boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

	boolean isIncomingChannelRegistered(Plugin plugin, String channel);

	void dispatchIncomingMessage(Player source, String channel, byte[] message);
}
