/*
 * Contract for a mute record that mirrors the ban model without a ban type or IP address. It holds
 * the target, reason, expiration, creator, optional cancellation details, an inserted flag, and
 * duration and activity queries.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.Date;
import java.util.UUID;

public interface PlayerMuteModel {

    ObjectId getId();
    UUID getPlayerId();
    String getReason();
    Date getExpiration();
    UUID getCreatorId();
    Date getCreatedAt();
    UUID getCancellerId();
    Date getCancelledAt();
    String getCancellationReason();

    boolean isInserted();
    void setInserted(boolean inserted);

    long getDuration();
    long getInitialDuration();
    void cancelMute(UUID cancellerId, String reason);
    boolean isActive();
}
