package io.lorlaria.bukkit.api.effect.entity.handler;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;

import java.util.Collection;

import org.bukkit.entity.Player;

/**
 * Interface responsable when a ticking action must be execute for the fake entity
 */
public interface TickingFakeEntityHandler {

    /**
     * Execute a specific action to the fake entity
     *
     * @param fakeEntity Ticking fake entity
     * @param players Player in listener of the fakeEntity
     */
    void onTick(FakeEntity fakeEntity, Collection<Player> players);

}
