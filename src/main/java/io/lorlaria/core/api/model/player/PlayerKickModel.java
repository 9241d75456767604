/*
 * Contract for a kick record holding its id, creator, kicked player, reason, creation time and an
 * inserted flag.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.Date;
import java.util.UUID;

public interface PlayerKickModel {

    ObjectId getId();
    UUID getCreatorId();

    UUID getPlayerId();
    String getReason();
    Date getCreatedAt();

    boolean isInserted();
    void setInserted(boolean inserted);
}
