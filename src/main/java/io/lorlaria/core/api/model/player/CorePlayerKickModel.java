/*
 * Records one kick of a player, with its reason, creator and creation time, under a generated
 * ObjectId. writeData and readData stream these fields to Hazelcast in one fixed order, with each
 * UUID written as two longs and the id as a hex string.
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
import java.util.UUID;

@NoArgsConstructor
public class CorePlayerKickModel implements PlayerKickModel, DataSerializable {

    @Expose
    private ObjectId _id = new ObjectId();

    /**
     * Gson omits this field when serializing but still reads it back from JSON.
     */
    @Expose(serialize = false)
    @Getter
    private UUID playerId;

    @Expose
    @Getter
    private String reason;

    @Expose
    @Getter
    private UUID creatorId;

    @Expose
    @Getter
    private Date createdAt = new Date();

    /**
     * This is true for no-argument instances, set to false by the three-argument constructor, and
     * carried through the stream by both methods.
     */
    @Getter
    @Setter
    private boolean inserted = true;

    public CorePlayerKickModel(UUID playerId, String reason, UUID creatorId) {
        this.playerId = playerId;
        this.reason = reason;
        this.creatorId = creatorId;
        this.inserted = false;
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeUTF(this._id.toHexString());
        output.writeLong(this.playerId.getMostSignificantBits());
        output.writeLong(this.playerId.getLeastSignificantBits());
        output.writeUTF(this.reason);
        output.writeLong(this.creatorId.getMostSignificantBits());
        output.writeLong(this.creatorId.getLeastSignificantBits());
        output.writeLong(this.createdAt.getTime());
        output.writeBoolean(this.inserted);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        // Fields must be read in exactly writeData's order, and each UUID is rebuilt from its most
        // significant half followed by its least significant half.
        this._id = new ObjectId(input.readUTF());
        this.playerId = new UUID(input.readLong(), input.readLong());
        this.reason = input.readUTF();
        this.creatorId = new UUID(input.readLong(), input.readLong());
        this.createdAt = new Date(input.readLong());
        this.inserted = input.readBoolean();
    }

    @Override
    public ObjectId getId() {
        return this._id;
    }
}
