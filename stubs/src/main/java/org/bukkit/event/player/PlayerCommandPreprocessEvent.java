// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.player;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A command line ("/label args") a player typed, fired before the command map runs it.
 */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {

	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player);
		// Starts empty, unlike Bukkit, which fills it with the online players.
		this.recipients = new HashSet<>();
		this.message = message;
	}

	public PlayerCommandPreprocessEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.recipients = recipients;
		this.message = message;
	}

	/** The whole line, with its leading '/'. */
	public String getMessage() {
		return this.message;
	}

	public void setMessage(String command) throws IllegalArgumentException {
		if (command == null || command.isEmpty()) {
			throw new IllegalArgumentException("Command cannot be null or empty");
		}
		this.message = command;
	}

	public void setPlayer(Player player) {
		if (player == null) {
			throw new IllegalArgumentException("Player cannot be null");
		}
		this.player = player;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		// Stores any format unchecked; Bukkit first tries String.format with player and message
		// and throws on failure.
		this.format = format;
	}

	public Set<Player> getRecipients() {
		return this.recipients;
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
