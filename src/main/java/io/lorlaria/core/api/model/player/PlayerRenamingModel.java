/*
 * Contract for one name change, giving the player, the name used before and when the change
 * happened.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.Date;
import java.util.UUID;

public interface PlayerRenamingModel {

    ObjectId getId();

    UUID getPlayerId();
    String getOldPlayerName();
    Date getRenamingDate();
}
