/*
 * Proxy server handler for this Bukkit server, built on the shared protocol and Hazelcast
 * managers. It adds no behaviour and passes false as the superclass's third argument.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.proxy.CoreProxyServerHandler;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

public class ProxyServerManager extends CoreProxyServerHandler {

    public ProxyServerManager(ProtocolManager protocolManager, HazelcastManager hazelcastManager) {
        super(protocolManager, hazelcastManager, false);
    }

}
