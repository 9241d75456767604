/*
 * Holds one fake entity's tracker settings, which the manager's tick reads. visibilityTicks is the
 * interval, in ticks, between visibility checks (default 20). viewDistance is a range in blocks
 * (default 48) that the manager squares. randTicks is the phase offset the manager sets on the
 * entity's first tick, so that checks line up with that tick.
 */
package io.lorlaria.bukkit.effect.entity;

import io.lorlaria.bukkit.api.effect.entity.FakeEntityTrackerProperties;

public class HBukkitFakeEntityTrackerProperties implements FakeEntityTrackerProperties {
    private int randTicks;
    /**
     * Used as a modulus by the manager, so it must stay positive.
     */
    private int visibilityTicks = 20;
    private int viewDistance = 48;

    public int getRandTicks() {
        return randTicks;
    }

    public void setRandTicks(int randTicks) {
        this.randTicks = randTicks;
    }

    @Override
    public int getVisibilityTicks() {
        return visibilityTicks;
    }

    @Override
    public void setVisibilityTicks(int visibilityTicks) {
        this.visibilityTicks = visibilityTicks;
    }

    @Override
    public int getViewDistance() {
        return viewDistance;
    }

    @Override
    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }
}
