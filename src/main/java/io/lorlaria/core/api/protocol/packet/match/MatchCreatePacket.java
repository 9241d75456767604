/*
 * Announces a created match as packet id 201, with its id and its server's name, host and port.
 * write sends the id as an int, the name and host through the inherited writeString, then the port
 * as an int. read takes them back in that same order.
 */
package io.lorlaria.core.api.protocol.packet.match;

import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

@Packet(packetId = 201)
public class MatchCreatePacket extends HPacket {
    private int id;
    private String serverName;

    private String host;
    private int port;

    /**
     * Copies the match id and its server's name, host and port, so the match and its server data
     * must be non-null.
     */
    public MatchCreatePacket(MatchData match) {
        this.id = match.getId();
        this.serverName = match.getServerData().getName();
        this.host = match.getServerData().getHost();
        this.port = match.getServerData().getPort();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The two strings sit between the two ints, so swapping serverName and host here without
        // doing the same in read would give each field the other's value.
        output.writeInt(this.id);
        writeString(output, this.serverName);
        writeString(output, this.host);
        output.writeInt(this.port);
    }

    @Override
    public void read(DataInput input) throws IOException {
        this.id = input.readInt();
        this.serverName = readString(input);
        this.host = readString(input);
        this.port = input.readInt();
    }

    public int getId() {
        return this.id;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public MatchCreatePacket() {
    }
}
