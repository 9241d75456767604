/*
 * Contract for a ban record covering who was banned, a USER or IP type with an address, the
 * reason, expiration, creator and optional cancellation details. It also carries an inserted flag
 * and queries for duration and whether the ban is active.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.Date;
import java.util.UUID;

public interface PlayerBanModel {

    ObjectId getId();
    UUID getPlayerId();
    BanType getType();
    String getIpAddress();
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
    void cancelBan(UUID cancellerId, String reason);
    boolean isActive();

    enum BanType {
        USER, IP;

        /**
         * Matches names without regard to case and falls back to USER, so "ip" gives IP while
         * "temp" or null gives USER.
         */
        public static BanType getByName(String name) {
            for (BanType type : values())
                if (type.name().equalsIgnoreCase(name)) return type;

            return USER;
        }

    }
}
