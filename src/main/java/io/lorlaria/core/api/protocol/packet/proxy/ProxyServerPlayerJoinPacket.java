/*
 * Carries a player's join on a proxy under packet id 101: the proxy name, the player UUID and the
 * player name. read and write both use the order string, two longs, string. The UUID sits between
 * two variable-length strings, so where it starts depends on the encoded length of the proxy name.
 */
package io.lorlaria.core.api.protocol.packet.proxy;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 101,
    listenSelf = true
)
public class ProxyServerPlayerJoinPacket extends HPacket {

    private String proxyName;
    private UUID playerUuid;
    private String playerName;

    public ProxyServerPlayerJoinPacket() {
    }

    /**
     * playerUuid must be non-null before write, since write takes its bits directly.
     */
    public ProxyServerPlayerJoinPacket(final String proxyName, final UUID playerUuid, final String playerName) {
        this.proxyName = proxyName;
        this.playerUuid = playerUuid;
        this.playerName = playerName;
    }

    /**
     * The order is fixed by write below: proxy name, then the UUID's high and low longs, then the
     * player name.
     */
    @Override
    public void read(final DataInput input) throws IOException {
        this.proxyName = readString(input);
        this.playerUuid = new UUID(input.readLong(), input.readLong());
        this.playerName = readString(input);
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        writeString(output, this.proxyName);

        output.writeLong(this.playerUuid.getMostSignificantBits());
        output.writeLong(this.playerUuid.getLeastSignificantBits());

        writeString(output, this.playerName);
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public UUID getPlayerUuid() {
        return this.playerUuid;
    }

    public String getPlayerName() {
        return this.playerName;
    }
}
