// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {

	void sendMessage(String message);

	void sendMessage(String[] messages);

	Server getServer();

	String getName();
}
