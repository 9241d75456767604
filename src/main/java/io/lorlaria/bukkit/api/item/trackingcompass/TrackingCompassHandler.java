/*
 * Abstract hook that decides whether one player may track another player at a given distance.
 */
package io.lorlaria.bukkit.api.item.trackingcompass;

import org.bukkit.entity.Player;

public abstract class TrackingCompassHandler {

    public abstract boolean canTrackPlayer(Player tracker, Player target, double distance);
}
