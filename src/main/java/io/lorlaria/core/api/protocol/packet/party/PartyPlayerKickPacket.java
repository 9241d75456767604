/*
 * Carries the removal of a player from a party under packet id 602: the party UUID, the leader as
 * a string, and the removed player's UUID and name. write and read keep the order party UUID,
 * leader, player UUID, player name. The stream has no field tags, so a swap on one side would
 * misread every later byte.
 */
package io.lorlaria.core.api.protocol.packet.party;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 602,
    listenSelf = true
)
public class PartyPlayerKickPacket extends HPacket {

    private UUID partyId;
    private String leader;
    private UUID player;
    private String playerName;

    public PartyPlayerKickPacket() {
    }

    /**
     * partyId and player must be non-null before write, since write splits them into longs through
     * their getters.
     */
    public PartyPlayerKickPacket(final UUID partyId, final String leader, final UUID player, final String playerName) {
        this.partyId = partyId;
        this.leader = leader;
        this.player = player;
        this.playerName = playerName;
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        output.writeLong(this.partyId.getMostSignificantBits());
        output.writeLong(this.partyId.getLeastSignificantBits());

        writeString(output, this.leader);

        output.writeLong(this.player.getMostSignificantBits());
        output.writeLong(this.player.getLeastSignificantBits());

        writeString(output, this.playerName);
    }

    @Override
    public void read(final DataInput input) throws IOException {
        // Each UUID is rebuilt from the high long and then the low long, the order write emits
        // them; reversing them would yield a different UUID.
        this.partyId = new UUID(input.readLong(), input.readLong());
        this.leader = readString(input);
        this.player = new UUID(input.readLong(), input.readLong());
        this.playerName = readString(input);
    }

    public UUID getPartyId() {
        return this.partyId;
    }

    public String getLeader() {
        return this.leader;
    }

    public UUID getPlayer() {
        return this.player;
    }

    public String getPlayerName() {
        return this.playerName;
    }
}
