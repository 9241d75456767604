/*
 * Holds a friend's UUID and the time the friendship was added, and serializes both for Hazelcast
 * as three longs in a fixed order.
 */
package io.lorlaria.core.api.friend;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.UUID;

public class CoreFriend implements Friend, DataSerializable {

    @Expose
    private UUID uuid;

    @Expose
    private long addedDate;

    public CoreFriend(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * No-argument constructor lets Hazelcast create an empty instance before readData fills it in.
     */
    public CoreFriend() {}

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        // Writes the UUID as its most and then least significant 64 bits, followed by addedDate;
        // readData must read them back in exactly this order.
        out.writeLong(uuid.getMostSignificantBits());
        out.writeLong(uuid.getLeastSignificantBits());
        out.writeLong(addedDate);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.uuid = new UUID(in.readLong(), in.readLong());
        this.addedDate = in.readLong();
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public long getAddedDate() {
        return addedDate;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setAddedDate(long addedDate) {
        this.addedDate = addedDate;
    }

}
