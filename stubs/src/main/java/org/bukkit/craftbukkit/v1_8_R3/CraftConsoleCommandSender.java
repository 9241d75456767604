// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** The server console: it may do everything; what it is sent is logged (colours stripped) and kept. */
public class CraftConsoleCommandSender implements ConsoleCommandSender {

	private final CraftServer server;
	private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

	CraftConsoleCommandSender(CraftServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		if (message == null) return;
		messages.add(message);
		server.getLogger().info(ChatColor.stripColor(message));
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String message : messages) sendMessage(message);
	}

	/** What the console was sent, in order. */
	public List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		// Always true in this stub, while Bukkit's console, an operator, is refused a registered
		// permission whose default is false or not op.
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}

	@Override
	public void setOp(boolean value) {
		throw new UnsupportedOperationException("Cannot change operator status of server console");
	}
}
