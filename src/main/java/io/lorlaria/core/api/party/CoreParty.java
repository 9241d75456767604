/*
 * Holds one party's state: its UUID, leader, members keyed by player UUID, server name, flags and
 * timestamps, along with the role changes made on those members. Role changes look the target up
 * with getMember, so each uuid passed to promote, demote, setLeader or haveManagementAccess must
 * already be in the member map. The party serializes for Hazelcast through DataSerializable, with
 * writeData and readData walking the fields in one fixed order and handing each member to
 * CorePartyMember.
 */
package io.lorlaria.core.api.party;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CoreParty implements DataSerializable, Party {

    private UUID partyUuid;
    private UUID leader;
    /**
     * Keyed by player UUID; addMember uses the member's own UUID as key, so adding the same player
     * again replaces the earlier entry.
     */
    private Map<UUID, PartyMember> members = new HashMap<>();
    private String currentServer;
    private boolean privateGames;
    private boolean muted;
    private long lastActivity;
    private long creationDate;

    public CoreParty(UUID partyUuid, UUID leader) {
        this.partyUuid = partyUuid;
        this.leader = leader;
        // Creation time is set only here; the no-argument constructor leaves it for readData to
        // fill.
        this.creationDate = System.currentTimeMillis();
    }

    @Override
    public PartyMember getMember(UUID uuid) {
        return members.get(uuid);
    }

    @Override
    public void addMember(PartyMember partyMember) {
        members.put(partyMember.getUuid(), partyMember);
    }

    @Override
    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    @Override
    public boolean promote(UUID uuid) {
        // Steps one rung up: MEMBER becomes MODERATOR, MODERATOR becomes LEADER, and a LEADER gets
        // false with no change.
        var member = this.getMember(uuid);
        switch (member.getRole()) {
            case MEMBER -> member.setRole(PartyRole.MODERATOR);
            case MODERATOR -> member.setRole(PartyRole.LEADER);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean demote(UUID uuid) {
        var member = this.getMember(uuid);
        if (member.getRole() == PartyRole.MODERATOR) {
            member.setRole(PartyRole.MEMBER);
            return true;
        }
        return false;
    }

    @Override
    public boolean setLeader(UUID uuid) {
        // Returns false if the target already holds LEADER. Otherwise the member recorded in
        // leader drops to MEMBER before the target is raised, so for a new party whose founder is
        // both the recorded leader and the target, the founder is set to MEMBER and then to
        // LEADER.
        var member = this.getMember(uuid);
        if (member.getRole() != PartyRole.LEADER) {
            var previous = this.getMember(this.leader);
            if (previous != null) {
                previous.setRole(PartyRole.MEMBER);
            }
            this.leader = uuid;
            member.setRole(PartyRole.LEADER);
            return true;
        }
        return false;
    }

    @Override
    public boolean haveManagementAccess(UUID uuid) {
        var member = this.getMember(uuid);
        // True only for the LEADER and MODERATOR roles.
        var role = member.getRole();
        return role.equals(PartyRole.LEADER) || role.equals(PartyRole.MODERATOR);
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // Field order here must match readData exactly, since the stream carries no field names;
        // each UUID goes out as its two 64-bit halves.
        output.writeLong(this.partyUuid.getMostSignificantBits());
        output.writeLong(this.partyUuid.getLeastSignificantBits());
        output.writeLong(this.leader.getMostSignificantBits());
        output.writeLong(this.leader.getLeastSignificantBits());
        output.writeInt(this.members.size());
        // Each entry writes its key UUID and then the member's own fields, so every value must be
        // a CorePartyMember for the cast below.
        for (Map.Entry<UUID, PartyMember> member : this.members.entrySet()) {
            output.writeLong(member.getKey().getMostSignificantBits());
            output.writeLong(member.getKey().getLeastSignificantBits());
            ((CorePartyMember) member.getValue()).writeData(output);
        }
        output.writeUTF(this.currentServer);
        output.writeBoolean(this.privateGames);
        output.writeBoolean(this.muted);
        output.writeLong(this.lastActivity);
        output.writeLong(this.creationDate);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.partyUuid = new UUID(input.readLong(), input.readLong());
        this.leader = new UUID(input.readLong(), input.readLong());
        // A fresh map replaces any existing members, so reading into a reused instance leaves no
        // stale entries.
        this.members = new HashMap<>();
        int _size = input.readInt();
        if (_size > 0) {
            for (int i = 0; i < _size; i++) {
                UUID key = new UUID(input.readLong(), input.readLong());
                CorePartyMember value = new CorePartyMember();
                value.readData(input);
                this.members.put(key, value);
            }
        }
        this.currentServer = input.readUTF();
        this.privateGames = input.readBoolean();
        this.muted = input.readBoolean();
        this.lastActivity = input.readLong();
        this.creationDate = input.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CoreParty coreParty = (CoreParty) o;
        // Two parties are equal when their party UUIDs match, whatever their members or settings;
        // hashCode uses the same single field.
        return this.getPartyUuid().equals(coreParty.getPartyUuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getPartyUuid());
    }

    @Override
    public UUID getPartyUuid() {
        return this.partyUuid;
    }

    @Override
    public UUID getLeader() {
        return this.leader;
    }

    @Override
    public Map<UUID, PartyMember> getMembers() {
        // Returns the live map, so changes made through it alter this party's members.
        return this.members;
    }

    @Override
    public String getCurrentServer() {
        return this.currentServer;
    }

    @Override
    public boolean isPrivateGames() {
        return this.privateGames;
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public long getLastActivity() {
        return this.lastActivity;
    }

    @Override
    public long getCreationDate() {
        return this.creationDate;
    }

    /**
     * Needed by DataSerializable so Hazelcast can create the object before readData fills every
     * field.
     */
    public CoreParty() {
    }

    @Override
    public void setCurrentServer(String currentServer) {
        this.currentServer = currentServer;
    }

    @Override
    public void setPrivateGames(boolean privateGames) {
        this.privateGames = privateGames;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }
}
