/*
 * Base for player events built from an HPlayer, passing its Bukkit player to PlayerEvent. The
 * two-argument constructor can mark an event asynchronous by writing Event's private async field
 * through reflection. The field is looked up on first use and cached in a static.
 */
package io.lorlaria.bukkit.api.event.player;

import io.lorlaria.bukkit.api.player.HPlayer;

import java.lang.reflect.Field;

import lombok.Getter;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerEvent;

@Getter
public abstract class HPlayerEvent extends PlayerEvent {

    private static Field asyncField;

    private final HPlayer hPlayer;

    /* Cons: */

    public HPlayerEvent(HPlayer hPlayer) {
        super(hPlayer.getPlayer());
        this.hPlayer = hPlayer;
    }

    public HPlayerEvent(HPlayer hPlayer, boolean async) {
        super(hPlayer.getPlayer());
        if (async) setAsync(this);
        this.hPlayer = hPlayer;
    }

    /* Util: */

    private static void setAsync(HPlayerEvent instance) {
        try {
            if (asyncField == null) {
                asyncField = Event.class.getDeclaredField("async");
                asyncField.setAccessible(true);
            }
            // Failures to look up or write the field, for example if it is not named async,
            // surface as a RuntimeException from the constructor.
            asyncField.set(instance, true);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

}
