/*
 * Records a friend request between two players with its creation time, treats it as valid for
 * seven days, and serializes it for Hazelcast as five longs.
 */
package io.lorlaria.core.api.friend;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.UUID;

public class CoreFriendRequest implements FriendRequest, DataSerializable {

    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int before it is widened to
     * long.
     */
    private static final long REQUEST_VALIDITY = 1000 * 60 * 60 * 24 * 7; //1000ms * 60s * 60m * 24h * 7d = 7d

    private UUID from; //player that sent request
    private UUID to; //player that got request
    private long requestDate;

    public CoreFriendRequest(UUID from, UUID to) {
        this.from = from;
        this.to = to;
        this.requestDate = System.currentTimeMillis();
    }

    /**
     * Used by Hazelcast deserialization; readData then sets every field.
     */
    public CoreFriendRequest() {}

    @Override
    public boolean isValid() {
        // The comparison is strict: a request made at time 0 is valid up to 604,799,999 and
        // expired at 604,800,000.
        return requestDate + REQUEST_VALIDITY > System.currentTimeMillis();
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeLong(from.getMostSignificantBits());
        out.writeLong(from.getLeastSignificantBits());

        out.writeLong(to.getMostSignificantBits());
        out.writeLong(to.getLeastSignificantBits());

        out.writeLong(requestDate);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        // Reads from, then to, then requestDate, mirroring the order used by writeData.
        this.from = new UUID(in.readLong(), in.readLong());
        this.to = new UUID(in.readLong(), in.readLong());
        this.requestDate = in.readLong();
    }

    @Override
    public UUID getFrom() {
        return from;
    }

    @Override
    public UUID getTo() {
        return to;
    }

    @Override
    public long getRequestDate() {
        return requestDate;
    }

}
