package io.lorlaria.bukkit.api.effect.entity.handler;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;

import org.bukkit.entity.Player;

/**
 * Class responsable for the Fake Entity Interaction Action
 */
public abstract class FakeEntityInteractionHandler {

    /**
     * Called when a {@link Player} interact with a fake entity
     *
     * @param fakeEntity Fake Entity displayed to the player
     * @param player {@link Player} that interact with the fake entity
     * @param leftClick Whether or not the left click interact
     */
    public abstract void onInteract(FakeEntity fakeEntity, Player player, boolean leftClick);

}
