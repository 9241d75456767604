/*
 * Records an invitation from one player to another for a given party, which counts as valid for
 * five minutes after creation and serializes for Hazelcast as three UUIDs and a timestamp.
 */
package io.lorlaria.core.api.party;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.UUID;

public class CorePartyRequest implements DataSerializable, PartyRequest {

    /**
     * Validity window in milliseconds: 300,000 ms is five minutes.
     */
    private static final long REQUEST_VALIDITY = 300_000;

    private UUID partyId;
    private UUID from;
    private UUID to;
    private long requestDate;

    public CorePartyRequest(UUID partyId, UUID from, UUID to) {
        this.partyId = partyId;
        this.from = from;
        this.to = to;
        this.requestDate = System.currentTimeMillis();
    }

    @Override
    public boolean isValid() {
        // Valid while strictly less than five minutes old: created at 1,000,000 ms, it is valid up
        // to 1,299,999 and invalid from 1,300,000 on.
        return this.requestDate + REQUEST_VALIDITY > System.currentTimeMillis();
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // Write order must match readData: party, sender, receiver, each as two longs, then the
        // date.
        output.writeLong(this.partyId.getMostSignificantBits());
        output.writeLong(this.partyId.getLeastSignificantBits());
        output.writeLong(this.from.getMostSignificantBits());
        output.writeLong(this.from.getLeastSignificantBits());
        output.writeLong(this.to.getMostSignificantBits());
        output.writeLong(this.to.getLeastSignificantBits());
        output.writeLong(this.requestDate);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.partyId = new UUID(input.readLong(), input.readLong());
        this.from = new UUID(input.readLong(), input.readLong());
        this.to = new UUID(input.readLong(), input.readLong());
        this.requestDate = input.readLong();
    }

    @Override
    public UUID getPartyId() {
        return this.partyId;
    }

    @Override
    public UUID getFrom() {
        return this.from;
    }

    @Override
    public UUID getTo() {
        return this.to;
    }

    @Override
    public long getRequestDate() {
        return this.requestDate;
    }

    /**
     * Used for deserialization; fields stay unset until readData.
     */
    public CorePartyRequest() {
    }
}
