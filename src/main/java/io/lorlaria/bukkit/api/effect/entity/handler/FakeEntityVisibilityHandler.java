package io.lorlaria.bukkit.api.effect.entity.handler;

import org.bukkit.entity.Player;

/**
 * Class responsable for the visibility of each fake entity for each player
 */
public abstract class FakeEntityVisibilityHandler {

    /**
     * Check if a fake entity is visible for the player
     *
     * @param player {@link Player} that want to know if the fake entity is
     *                              visible to him
     * @return true if the fake entity is visible for the player
     */
    public abstract boolean isVisibleFor(Player player);

}
