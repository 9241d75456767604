package io.lorlaria.bukkit.api.event.player;

import io.lorlaria.bukkit.api.player.HPlayer;

import org.bukkit.event.HandlerList;

/**
 * Called when the options of a player have been loaded.
 */
public class PlayerOptionsLoadedEvent extends HPlayerEvent {
    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    /**
     * This list belongs to this class alone, so only listeners registered for options loading are
     * called.
     */
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerOptionsLoadedEvent(HPlayer hPlayer) {
        super(hPlayer);
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
