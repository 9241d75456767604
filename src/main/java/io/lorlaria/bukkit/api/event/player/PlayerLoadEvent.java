/*
 * A player event fired synchronously for an HPlayer, with its own static handler list and a
 * settable customLoginData byte array that starts null.
 */
package io.lorlaria.bukkit.api.event.player;

import io.lorlaria.bukkit.api.player.HPlayer;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.event.HandlerList;

@Getter
public class PlayerLoadEvent extends HPlayerEvent {
    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }

    @Setter
    private byte[] customLoginData;

    /* Cons: */

    public PlayerLoadEvent(HPlayer hPlayer) {
        super(hPlayer);
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
