// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.player;

import java.util.IllegalFormatException;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * A chat line, fired off the main thread by the connection (async true) or on it by a plugin (async false).
 * The line each recipient sees is String.format(format, displayName, message).
 */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {

	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
		super(who, async);
		this.message = message;
		this.recipients = players;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFormat() {
		return this.format;
	}

	/** Checks that the format takes the player name and the message (String.format). */
	public void setFormat(String format) throws IllegalFormatException, NullPointerException {
		String.format(format, this.player == null ? "" : this.player.getDisplayName(), this.message);
		this.format = format;
	}

	/** The players who will see the line (modifiable). */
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
