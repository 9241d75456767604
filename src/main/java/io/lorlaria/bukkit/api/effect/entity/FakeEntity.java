/*
 * Contract for a spawned fake entity: position and movement, a lifetime counted in ticks, removal,
 * per-player visibility and display refresh, and pluggable handlers and tickers. Tracker
 * properties are returned as a separate object, so visibility ticks and view distance can be tuned
 * after spawning.
 */
package io.lorlaria.bukkit.api.effect.entity;

import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityMoveHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public interface FakeEntity {

    int getEntityId();

    Location getLocation();

    /**
     * Declared apart from getLocation, so callers should not assume that the two return the same
     * position.
     */
    Location getRealLocation();

    void teleport(Location location);

    /**
     * One move form takes a velocity with look angles, and the other takes a target location.
     */
    void move(Vector velocity, float yaw, float pitch);

    void move(Location location);

    int getLivingTicks();

    /**
     * Pairs with getLivingTicks as the limit for that running count, and can be changed through
     * setMaxLivingTicks.
     */
    int getMaxLivingTicks();

    void setMaxLivingTicks(int maxLivingTicks);

    void setBoundingBox(boolean boundingBox);

    boolean hasBoundingBox();

    boolean isAlive();

    void remove();

    FakeEntityTrackerProperties getTrackerProperties();

    void setInteractionHandler(FakeEntityInteractionHandler interactionHandler);

    void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler);

    FakeEntityMoveHandler getMoveHandler();

    void setMoveHandler(FakeEntityMoveHandler handler);

    boolean isVisibleFor(Player player);

    void updateDisplayFor(Player player);

    void addTicker(FakeEntityTicker ticker);

    boolean removeTicker(FakeEntityTicker ticker);

}
