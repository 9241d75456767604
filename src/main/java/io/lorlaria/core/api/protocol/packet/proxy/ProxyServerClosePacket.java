/*
 * Carries only a proxy name under packet id 100. read and write each handle that single string
 * through the inherited string helpers.
 */
package io.lorlaria.core.api.protocol.packet.proxy;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

@Packet(
    packetId = 100
)
public class ProxyServerClosePacket extends HPacket {

    private String proxyName;

    public ProxyServerClosePacket() {
    }

    /**
     * The name must be set before write; the no-argument constructor leaves it null for read to
     * fill.
     */
    public ProxyServerClosePacket(final String proxyName) {
        this.proxyName = proxyName;
    }

    @Override
    public void read(final DataInput input) throws IOException {
        this.proxyName = readString(input);
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        writeString(output, this.proxyName);
    }

    public String getProxyName() {
        return this.proxyName;
    }
}
