/*
 * Asks for a player to be connected to a named server under packet id 301. PlayerPacket handles
 * the player UUID first, and this class adds only the server name after it.
 */
package io.lorlaria.core.api.protocol.packet.player;

import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 301,
    listenSelf = true
)
public class PlayerConnectRequestPacket extends PlayerPacket {

    private String serverName;

    public PlayerConnectRequestPacket() {
    }

    public PlayerConnectRequestPacket(final UUID player, final String serverName) {
        super(player);
        this.serverName = serverName;
    }

    /**
     * PlayerPacket.write calls this after the 16 UUID bytes, so the server name always follows
     * them on the stream.
     */
    @Override
    public void onWrite(final DataOutput output) throws IOException {
        writeString(output, this.serverName);
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.serverName = readString(input);
    }

    public String getServerName() {
        return this.serverName;
    }
}
