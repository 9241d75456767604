/*
 * Reports the end of a match as packet id 202, carrying the same id and server name as the create
 * packet, in the same order: an int, then a string. The MatchData constructor reads both at once,
 * so the match and its server data must be non-null.
 */
package io.lorlaria.core.api.protocol.packet.match;

import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

@Packet(packetId = 202)
public class MatchEndPacket extends HPacket {
    private int id;
    private String serverName;

    public MatchEndPacket(MatchData match) {
        this.id = match.getId();
        this.serverName = match.getServerData().getName();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(this.id);
        writeString(output, this.serverName);
    }

    @Override
    public void read(DataInput input) throws IOException {
        this.id = input.readInt();
        this.serverName = readString(input);
    }

    public int getId() {
        return this.id;
    }

    public String getServerName() {
        return this.serverName;
    }

    public MatchEndPacket() {
    }
}
