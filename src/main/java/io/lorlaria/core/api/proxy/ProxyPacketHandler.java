/*
 * Provides an empty default method for each of the three proxy packet types; subclasses override
 * only the ones they need. Overloads are picked by the argument's compile-time type.
 */
package io.lorlaria.core.api.proxy;

import io.lorlaria.core.api.proxy.packet.ExecuteCommandProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlaySoundProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlayerServerDataPacket;

public abstract class ProxyPacketHandler {

    //- Packet Handler -////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public void handle(PlaySoundProxyPacket msg) {
    }
    public void handle(ExecuteCommandProxyPacket msg) {
    }
    public void handle(PlayerServerDataPacket msg) {
    }

}
