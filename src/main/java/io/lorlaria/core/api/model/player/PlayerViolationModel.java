/*
 * Record of one rule violation by a player, giving the moderator, violation and sanction ids, the
 * reason and a creation time. Gson reads and writes it, and Lombok supplies the getters and
 * toString.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.Getter;
import lombok.ToString;

import java.util.Calendar;
import java.util.UUID;

@ToString
public class PlayerViolationModel {

    /**
     * The id is final and generated at construction, so every instance has its own ObjectId.
     */
    @Expose private final ObjectId _id;

    /**
     * Gson leaves it out when serializing, and it has an explicit getter in place of Lombok's.
     */
    @Expose(serialize = false) private UUID playerId;
    @Getter @Expose private UUID moderatorId;
    /**
     * The class declares no setters, so only deserialization or reflection fills these fields.
     */
    @Getter @Expose private int violationId, sanctionId;
    @Getter @Expose private String reason;
    @Getter @Expose private Calendar createdAt;

    public PlayerViolationModel() {
        this._id = new ObjectId();
    }

    public ObjectId getId() {
        return _id;
    }

    public UUID getPlayerId() {
        return playerId;
    }
}
