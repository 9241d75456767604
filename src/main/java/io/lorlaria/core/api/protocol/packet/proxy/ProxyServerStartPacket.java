/*
 * Announces a proxy by name and host under packet id 104. The sending side builds it from a
 * ProxyData and keeps the two strings that the getters return at construction. The receiving side
 * gets back only those two strings, not a ProxyData.
 */
package io.lorlaria.core.api.protocol.packet.proxy;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.proxy.ProxyData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

@Packet(
    packetId = 104
)
public class ProxyServerStartPacket extends HPacket {

    private String proxyName;
    private String proxyHost;

    public ProxyServerStartPacket() {
    }

    public ProxyServerStartPacket(final ProxyData data) {
        this.proxyName = data.getName();
        this.proxyHost = data.getHost();
    }

    /**
     * Name comes before host, as in write; both are strings, so a swap would go unnoticed and
     * exchange the two values.
     */
    @Override
    public void read(final DataInput input) throws IOException {
        this.proxyName = readString(input);
        this.proxyHost = readString(input);
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        writeString(output, this.proxyName);
        writeString(output, this.proxyHost);
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }
}
