/*
 * Mutable per-entity settings for a fake entity's tracking: visibility ticks and view distance.
 */
package io.lorlaria.bukkit.api.effect.entity;

public interface FakeEntityTrackerProperties {

    int getVisibilityTicks();

    void setVisibilityTicks(int visibilityTicks);

    int getViewDistance();

    void setViewDistance(int viewDistance);

}
