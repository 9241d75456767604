/*
 * Describes the state of one proxy, its online players (UUID to name) and its heartbeat.
 */
package io.lorlaria.core.api.proxy;

import java.util.Map;
import java.util.UUID;

public interface ProxyData {

    boolean proxyIsOnline();
    boolean playerIsOnline(String playerName);
    boolean playerIsOnline(UUID playerUuid);

    String getName();
    String getHost();
    Long getLastHeartbeat();
    Map<UUID, String> getPlayers();

    /**
     * Callers synchronize on this object while reading the players map, as
     * CoreProxyServerHandler.getPlayers does.
     */
    Object getLock();

    void setName(String name);
    void setHost(String host);
    void setLastHeartbeat(Long heartbeat);
    void setPlayers(Map<UUID, String> players);

}
