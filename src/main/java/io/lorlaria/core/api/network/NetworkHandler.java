/*
 * Contract for network-wide actions: moving and messaging players across proxies, joining and
 * leaving matchmaking queues, and reading and writing the shared player cache.
 */
package io.lorlaria.core.api.network;

import io.lorlaria.core.api.protocol.packet.network.BroadcastMessagePacket;
import io.lorlaria.core.api.server.ServerData;

import java.util.Set;
import java.util.UUID;

public interface NetworkHandler {

    void broadcast(String message);

    void sendPlayer(UUID uuid, String server);

    void sendPlayer(UUID uuid, ServerData server);

    /**
     * In CoreNetworkHandler, the addToQueue and addToServerQueue overloads build an attribute set
     * and delegate here.
     */
    void addToComplexQueue(UUID uuid, String target, boolean singleServer, Set<String> attributes);

    void addToQueue(UUID uuid, String gameName);

    void addToQueue(UUID uuid, String gameName, String modeName);

    void addToQueue(UUID uuid, String gameName, String modeName, String mapName);

    void addToServerQueue(UUID uuid, String target);

    void removeFromQueue(UUID uuid, String reason);

    void removeFromQueue(UUID uuid);

    boolean hasCachePlayer(UUID uuid);

    CachePlayer getCachePlayer(UUID uuid);

    /**
     * Returns the same object it was given, so a call can be chained.
     */
    CachePlayer saveCachePlayer(CachePlayer cachePlayer);

    void removeCachePlayer(UUID uuid);

    String getProxy(UUID uuid);

    String getServer(UUID uuid);

    boolean isOnline(UUID uuid);

    void handleBroadcast(BroadcastMessagePacket packet);

}
