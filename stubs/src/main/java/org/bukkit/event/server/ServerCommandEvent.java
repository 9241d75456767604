// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class ServerCommandEvent extends ServerEvent implements Cancellable {

	private String command;
	private final CommandSender sender;

	public ServerCommandEvent(CommandSender sender, String command) {
		this.command = command;
		this.sender = sender;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String message) {
		this.command = message;
	}

	public CommandSender getSender() {
		return this.sender;
	}

	private boolean cancel;

	@Override
	public boolean isCancelled() {
		return this.cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
