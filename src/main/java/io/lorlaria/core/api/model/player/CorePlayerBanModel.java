/*
 * Records one ban against a player and IP address, with its reason, creator, creation time,
 * optional expiry and optional cancellation. The six-argument constructor builds a new ban,
 * cancelBan fills the cancellation fields, and isActive combines cancellation with getDuration to
 * decide whether the ban still applies. writeData and readData stream every field to Hazelcast in
 * one order, using -1 for absent dates, and equality rests on the id and the player id.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

@NoArgsConstructor
public class CorePlayerBanModel implements PlayerBanModel, DataSerializable {

    /**
     * Each instance generates a fresh id, which readData replaces; the id travels through the
     * stream as its hex string.
     */
    @Expose
    private ObjectId _id = new ObjectId();

    @Expose
    @Getter
    private BanType type;

    /**
     * Gson leaves this field out when writing JSON but still fills it when reading.
     */
    @Expose(serialize = false)
    @Getter
    private UUID playerId;

    @Expose
    @Getter
    private String ipAddress;

    @Expose
    @Getter
    private String reason;

    @Expose
    @Getter
    private Date expiration;

    @Expose
    @Getter
    private UUID creatorId;

    @Expose
    @Getter
    private Date createdAt = new Date();

    @Expose
    @Getter
    private UUID cancellerId;

    @Expose
    @Getter
    private Date cancelledAt;

    @Expose
    @Getter
    private String cancellationReason;

    /**
     * This is true for instances made by the no-argument constructor; the full constructor and
     * cancelBan set it to false, and both stream methods carry it.
     */
    @Getter
    @Setter
    private boolean inserted = true;

    public CorePlayerBanModel(BanType type, UUID playerId, String ipAddress, String reason, UUID creatorId, Date expiration) {
        this.type = type;
        this.playerId = playerId;
        this.ipAddress = ipAddress;
        this.reason = reason;
        this.creatorId = creatorId;
        this.expiration = expiration;
        this.inserted = false;
    }

    /**
     * Returns the milliseconds left until expiration, negative once it has passed. A permanent ban
     * gives -1, the same marker writeData uses.
     */
    @Override
    public long getDuration() {
        if (this.expiration == null) return -1;
        return this.expiration.getTime() - System.currentTimeMillis();
    }

    /**
     * Example: created at 1000 ms and expiring at 3601000 ms gives 3600000, one hour. A permanent
     * ban gives -1.
     */
    @Override
    public long getInitialDuration() {
        if (this.expiration == null) return -1;
        return this.expiration.getTime() - this.createdAt.getTime();
    }

    @Override
    public void cancelBan(UUID cancellerId, String cancellationReason) {
        this.cancellerId = cancellerId;
        this.cancellationReason = cancellationReason;
        this.cancelledAt = new Date();
        this.inserted = false;
    }

    @Override
    public boolean isActive() {
        // Example: no canceller and a null expiry gives true, an expiry 500 ms away gives a
        // duration of 500 and true, and once a canceller is set the result is false whatever the
        // expiry.
        return this.cancellerId == null && (this.expiration == null || this.getDuration() > 0);
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeUTF(this._id.toHexString());
        output.writeUTF(this.type.name());
        output.writeLong(this.playerId.getMostSignificantBits());
        output.writeLong(this.playerId.getLeastSignificantBits());
        output.writeUTF(this.ipAddress);
        output.writeUTF(this.reason);
        // Writing -1 for a permanent ban works because readData builds a Date only from a positive
        // value and leaves expiration null otherwise.
        output.writeLong(this.expiration == null ? -1 : this.expiration.getTime());
        output.writeLong(this.creatorId.getMostSignificantBits());
        output.writeLong(this.creatorId.getLeastSignificantBits());
        output.writeLong(this.createdAt.getTime());
        // The canceller and reason are written only when cancelledAt is set, since cancelBan fills
        // all three together; otherwise a single -1 is written and readData skips them.
        if (this.cancelledAt != null) {
            output.writeLong(this.cancelledAt.getTime());
            output.writeLong(this.cancellerId.getMostSignificantBits());
            output.writeLong(this.cancellerId.getLeastSignificantBits());
            output.writeUTF(this.cancellationReason);
        } else {
            output.writeLong(-1L);
        }
        output.writeBoolean(this.inserted);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this._id = new ObjectId(input.readUTF());
        this.type = BanType.valueOf(input.readUTF());
        this.playerId = new UUID(input.readLong(), input.readLong());
        this.ipAddress = input.readUTF();
        this.reason = input.readUTF();
        long expirationValue = input.readLong();
        if (expirationValue > 0) {
            this.expiration = new Date(expirationValue);
        }

        this.creatorId = new UUID(input.readLong(), input.readLong());
        this.createdAt = new Date(input.readLong());
        // A positive value means three more fields follow; anything else means the ban was never
        // cancelled, and reading moves straight on to inserted.
        long cancelledAtValue = input.readLong();
        if (cancelledAtValue > 0) {
            this.cancelledAt = new Date(cancelledAtValue);
            this.cancellerId = new UUID(input.readLong(), input.readLong());
            this.cancellationReason = input.readUTF();
        }

        this.inserted = input.readBoolean();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CorePlayerBanModel that = (CorePlayerBanModel) o;

        // hashCode below hashes the same two fields, so equal bans share a hash.
        return this._id.equals(that._id) && this.getPlayerId().equals(that.getPlayerId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this._id, this.getPlayerId());
    }

    @Override
    public ObjectId getId() {
        return this._id;
    }
}
