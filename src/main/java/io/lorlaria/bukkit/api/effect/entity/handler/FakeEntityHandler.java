package io.lorlaria.bukkit.api.effect.entity.handler;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Class responsable for showing, hiding and moving a Fake Entity
 */
public abstract class FakeEntityHandler {

    /**
     * Called when a {@link Player} see a fake entity
     *
     * @param fakeEntity Fake Entity displayed to the player
     * @param players Player that will see the entity (list does not contains the player
     *                that can already see it)
     */
    public abstract void onShow(FakeEntity fakeEntity, Collection<Player> players);

    /**
     * Called when a {@link Player} no longer see a fake entity
     *
     * @param fakeEntity Fake Entity hidden to the player
     * @param players Player that will no longer see the entity
     */
    public abstract void onHide(FakeEntity fakeEntity, Collection<Player> players);

    /**
     * Called when a fake entity need to move
     *
     * @param fakeEntity Fake Entity that need to move
     * @param players Player in listener of the fakeEntity
     * @param to New interpolated {@link Location} of the fake entity
     */
    public abstract void onMove(FakeEntity fakeEntity, Collection<Player> players, Location to);

    /**
     * Called when a fake entity need to teleport
     *
     * @param fakeEntity Fake Entity that need to teleport
     * @param players Player in listener of the fakeEntity
     * @param to New {@link Location} of the fake entity
     */
    public abstract void onTeleport(FakeEntity fakeEntity, Collection<Player> players, Location to);

}
