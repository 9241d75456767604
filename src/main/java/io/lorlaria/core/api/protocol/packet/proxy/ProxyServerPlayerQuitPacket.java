/*
 * Carries a player's quit from a proxy under packet id 102: the proxy name followed by the player
 * UUID. These are the join packet's first two fields in the same order, without the player name.
 */
package io.lorlaria.core.api.protocol.packet.proxy;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 102,
    listenSelf = true
)
public class ProxyServerPlayerQuitPacket extends HPacket {

    private String proxyName;
    private UUID playerUuid;

    public ProxyServerPlayerQuitPacket() {
    }

    public ProxyServerPlayerQuitPacket(final String proxyName, final UUID playerUuid) {
        this.proxyName = proxyName;
        this.playerUuid = playerUuid;
    }

    @Override
    public void read(final DataInput input) throws IOException {
        // The name comes before the UUID here, unlike in PlayerPacket subclasses, so the 16 UUID
        // bytes begin only after the name's encoded bytes.
        this.proxyName = readString(input);
        this.playerUuid = new UUID(input.readLong(), input.readLong());
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        writeString(output, this.proxyName);
        output.writeLong(this.playerUuid.getMostSignificantBits());
        output.writeLong(this.playerUuid.getLeastSignificantBits());
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public UUID getPlayerUuid() {
        return this.playerUuid;
    }
}
