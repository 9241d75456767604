/*
 * Represents one player's membership in a party, with UUID, role and join time, serialized for
 * Hazelcast inside the party's member data.
 */
package io.lorlaria.core.api.party;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.UUID;

public class CorePartyMember implements DataSerializable, PartyMember {

    private UUID uuid;
    /**
     * New members start as MEMBER; promote and setLeader change it later.
     */
    private PartyRole role = PartyRole.MEMBER;
    private long joinedDate;

    public CorePartyMember(UUID uuid) {
        this.uuid = uuid;
        this.joinedDate = System.currentTimeMillis();
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeLong(this.uuid.getMostSignificantBits());
        output.writeLong(this.uuid.getLeastSignificantBits());
        // The role travels as its enum name and is read back with valueOf, so renaming a PartyRole
        // constant makes previously stored members fail to read.
        output.writeUTF(this.role.name());
        output.writeLong(this.joinedDate);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.uuid = new UUID(input.readLong(), input.readLong());
        this.role = PartyRole.valueOf(input.readUTF());
        this.joinedDate = input.readLong();
    }

    @Override
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public PartyRole getRole() {
        return this.role;
    }

    @Override
    public long getJoinedDate() {
        return this.joinedDate;
    }

    /**
     * Used for deserialization; fields stay unset until readData.
     */
    public CorePartyMember() {
    }

    @Override
    public void setRole(PartyRole role) {
        this.role = role;
    }
}
