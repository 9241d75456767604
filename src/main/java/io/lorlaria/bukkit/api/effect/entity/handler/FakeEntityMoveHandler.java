/*
 * Declares one tick callback that reports a boolean result to its caller.
 */
package io.lorlaria.bukkit.api.effect.entity.handler;

public interface FakeEntityMoveHandler {

    boolean onTick();

}
