/*
 * Session record for one player login, holding a generated id, player UUID, IP address and
 * creation time. Gson writes the fields marked for export, and Hazelcast writes them through
 * writeData and rebuilds them through readData.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class CorePlayerSessionModel implements PlayerSessionModel, DataSerializable {

    @Expose private ObjectId _id;

    /**
     * Gson leaves the player id out when serializing but still fills it when deserializing.
     */
    @Expose(serialize = false) private UUID playerId;
    @Expose private String ipAddress;
    @Expose private Date createdAt;

    public CorePlayerSessionModel(UUID playerId, String ipAddress) {
        this._id = new ObjectId();
        this.createdAt = new Date();

        this.playerId = playerId;
        this.ipAddress = ipAddress;
    }

    /**
     * Hazelcast needs this no-arg form to rebuild a session before readData replaces each field.
     */
    public CorePlayerSessionModel() {
        this._id = new ObjectId();
        this.createdAt = new Date();
    }

    /**
     * The order of fields must match readData exactly. playerId must be set, or dereferencing it
     * throws.
     */
    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // The ObjectId goes out as its hex string, and readData parses it back with new
        // ObjectId(String).
        output.writeUTF(_id.toHexString());
        // The UUID is split into two longs, most significant first, and readData rebuilds it from
        // the two longs in the same order.
        output.writeLong(playerId.getMostSignificantBits());
        output.writeLong(playerId.getLeastSignificantBits());
        output.writeUTF(ipAddress);
        output.writeLong(createdAt.getTime());
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        _id = new ObjectId(input.readUTF());
        playerId = new UUID(input.readLong(), input.readLong());
        ipAddress = input.readUTF();
        createdAt = new Date(input.readLong());
    }

    @Override
    public ObjectId getId() {
        return this._id;
    }

    @Override
    public UUID getPlayerId() {
        return this.playerId;
    }

    @Override
    public String getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public Date getCreatedAt() {
        return this.createdAt;
    }
}
