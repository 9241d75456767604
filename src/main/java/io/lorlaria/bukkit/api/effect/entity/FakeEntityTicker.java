/*
 * Callback that receives a fake entity it was added to, together with the players interacting with
 * it.
 */
package io.lorlaria.bukkit.api.effect.entity;

import java.util.Collection;

import org.bukkit.entity.Player;

public interface FakeEntityTicker {

    void onTick(FakeEntity entity, Collection<Player> interactingPlayers);

}
