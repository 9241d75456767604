/*
 * Lists the queries and event callbacks that a proxy tracker provides: the known proxies by name,
 * online players across the network, and hooks for proxy registration and player join or quit.
 */
package io.lorlaria.core.api.proxy;

import java.util.Map;
import java.util.UUID;

public interface ProxyServerHandler {

    Map<String, ProxyData> getProxies();
    Map<UUID, String> getPlayers();
    boolean isOnline(UUID playerUuid);

    void onRegisterProxy(String proxyName, String proxyHost);
    void onUnregisterProxy(ProxyData proxyData);
    void onNetworkPlayerJoin(String proxyName, UUID playerUuid, String playerName);
    void onNetworkPlayerQuit(String proxyName, UUID playerUuid);

}
