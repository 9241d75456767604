/*
 * Sends a server's name, host and port as packet 1 so that the receiving side can learn where the
 * server can be reached. The order of the three fields in write and read must stay identical.
 */
package io.lorlaria.core.api.protocol.packet.server;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.server.ServerData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

@Packet(packetId = 1)
public class ServerCreatePacket extends HPacket {

    private String name;
    private String host;
    private int port;

    /**
     * Copies the three values once, so later changes to the ServerData are not carried by this
     * packet.
     */
    public ServerCreatePacket(ServerData serverData) {
        this.name = serverData.getName();
        this.host = serverData.getHost();
        this.port = serverData.getPort();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Each string uses HPacket's helper and the port is written as a four-byte int.
        writeString(output, this.name);
        writeString(output, this.host);
        output.writeInt(this.port);

    }

    @Override
    public void read(DataInput input) throws IOException {
        this.name = readString(input);
        this.host = readString(input);
        this.port = input.readInt();
    }

    public String getName() {
        return this.name;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public ServerCreatePacket() {
    }

}
