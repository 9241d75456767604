package io.lorlaria.bukkit.api.event.match;

import io.lorlaria.core.api.match.MatchData;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Not Cancellable. The only outcome field is cancelReason, which stays null unless a listener sets
 * it.
 */
@Getter
public class PlayerJoinMatchEvent extends Event {
    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }

    /* The player that joined the match. */
    private final UUID player;

    /* The match the player joined. */
    private final MatchData match;

    /* A reason why the player couldn't join. */
    @Setter private String cancelReason;


    public PlayerJoinMatchEvent(UUID player, MatchData match) {
        this.player = player;
        this.match = match;
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
