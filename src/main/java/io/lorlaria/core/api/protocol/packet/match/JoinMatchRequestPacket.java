/*
 * Asks for a player to join a match, as packet id 200, naming the match by its int id and server
 * name. It can be built from a MatchData, copying those two values, or from raw values. write
 * sends the id, then the server name through the inherited writeString, then the player's UUID as
 * two longs. read restores them in that order.
 */
package io.lorlaria.core.api.protocol.packet.match;

import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(packetId = 200)
public class JoinMatchRequestPacket extends HPacket {
    private int matchId;
    private String serverName;
    private UUID player;

    /**
     * Copies the id and server name at construction, so the match and its server data must be
     * non-null here; the packet holds no reference to the MatchData itself.
     */
    public JoinMatchRequestPacket(MatchData match, UUID player) {
        this.matchId = match.getId();
        this.serverName = match.getServerData().getName();
        this.player = player;
    }

    public JoinMatchRequestPacket(int matchId, String serverName, UUID player) {
        this.matchId = matchId;
        this.serverName = serverName;
        this.player = player;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(this.matchId);
        writeString(output, this.serverName);
        output.writeLong(this.player.getMostSignificantBits());
        output.writeLong(this.player.getLeastSignificantBits());
    }

    @Override
    public void read(DataInput input) throws IOException {
        this.matchId = input.readInt();
        this.serverName = readString(input);
        this.player = new UUID(input.readLong(), input.readLong());
    }

    public int getMatchId() {
        return this.matchId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public UUID getPlayer() {
        return this.player;
    }

    public JoinMatchRequestPacket() {
    }
}
