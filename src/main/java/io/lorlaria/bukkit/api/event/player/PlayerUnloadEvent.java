/*
 * A synchronous player event for an HPlayer that carries no state beyond its player, with its own
 * static handler list returned by both getHandlerList and getHandlers.
 */
package io.lorlaria.bukkit.api.event.player;

import io.lorlaria.bukkit.api.player.HPlayer;

import lombok.Getter;

import org.bukkit.event.HandlerList;

@Getter
public class PlayerUnloadEvent extends HPlayerEvent {
    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerUnloadEvent(HPlayer hPlayer) {
        super(hPlayer);
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
