// Stand-in of the Pixory Spigot fork's API, written from this project's callers.
package net.pixory.spigot.api.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The player starts (tracked) or stops seeing another player (the tracked player).
 */
public class PlayerTrackerUpdateEvent extends PlayerEvent implements Cancellable {

	private final Player trackedPlayer;
	private final boolean tracked;

	public PlayerTrackerUpdateEvent(Player player, Player trackedPlayer, boolean tracked) {
		super(player);
		this.trackedPlayer = trackedPlayer;
		this.tracked = tracked;
	}

	public Player getTrackedPlayer() {
		return this.trackedPlayer;
	}

	public boolean isTracked() {
		return this.tracked;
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
