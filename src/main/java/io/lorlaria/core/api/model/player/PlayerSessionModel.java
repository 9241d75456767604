package io.lorlaria.core.api.model.player;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.Date;
import java.util.UUID;

/**
 * Read-only view of one session: player, IP address and start time.
 */
public interface PlayerSessionModel {

    ObjectId getId();
    UUID getPlayerId();
    String getIpAddress();
    Date getCreatedAt();

}
