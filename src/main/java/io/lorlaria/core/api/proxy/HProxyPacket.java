/*
 * Proxy packets must implement handle, which receives a ProxyPacketHandler.
 */
package io.lorlaria.core.api.proxy;

import io.lorlaria.core.api.protocol.HPacket;

public abstract class HProxyPacket extends HPacket {

    public abstract void handle(ProxyPacketHandler packetHandler);

}
