/*
 * Carries out network actions by sending packets through the protocol manager, and reads the
 * shared player cache in a Hazelcast map. Player moves and broadcasts go to all proxies, while
 * queue joins and leaves go to the supervisor. The simpler queue overloads all build attribute
 * strings such as game:, mode: and map: and funnel into addToComplexQueue. Cache calls are direct
 * map operations, with expiry chosen from the player's online state at save time.
 */
package io.lorlaria.core.api.network;

import com.hazelcast.map.IMap;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.network.BroadcastMessagePacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.protocol.packet.queue.QueueRequestPacket;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.TextComponent;

public class CoreNetworkHandler implements EPacketHandler, NetworkHandler {

    /**
     * A Hazelcast map looked up by the name players-cache. Instances connected to the same cluster
     * share its entries.
     */
    private final IMap<UUID, CachePlayer> cachePlayers;

    public CoreNetworkHandler(ProtocolManager protocolManager, HazelcastManager hazelcastManager) {
        // Registration lets this handler's handle method receive incoming packets.
        protocolManager.registerHandler(this);
        cachePlayers = hazelcastManager.getHzcInstance().getMap("players-cache");
    }

    @Override
    public void handle(HPacket packet) {
        // Other packet types fall through and are ignored here.
        if (packet instanceof BroadcastMessagePacket) {
            handleBroadcast((BroadcastMessagePacket) packet);
        }
    }

    @Override
    public void broadcast(String message) {
        // Legacy formatting codes in the message are converted to chat components before sending.
        CoreAPI.getProtocolManager().broadcastProxies(new BroadcastMessagePacket(TextComponent.fromLegacyText(message)));
    }

    @Override
    public void sendPlayer(UUID uuid, String server) {
        // Sent to every proxy. The packet carries the player's UUID and the target server name.
        CoreAPI.getProtocolManager().broadcastProxies(new PlayerConnectRequestPacket(uuid, server));
    }

    @Override
    public void sendPlayer(UUID uuid, ServerData server) {
        sendPlayer(uuid, server.getName());
    }

    @Override
    public void addToComplexQueue(UUID uuid, String target, boolean singleServer, Set<String> attributes) {
        // Queue requests go only to the supervisor, not to the proxies.
        CoreAPI.getProtocolManager().broadcastSupervisor(new QueueRequestPacket(uuid, target, singleServer, attributes));
    }

    @Override
    public void addToQueue(UUID uuid, String gameName) {
        Set<String> attributes = new HashSet<>();
        // Example: addToQueue(uuid, "duels") sends target duels with singleServer false and
        // attributes {game:duels}.
        attributes.add("game:" + gameName);
        addToComplexQueue(uuid, gameName, false, attributes);
    }

    @Override
    public void addToQueue(UUID uuid, String gameName, String modeName) {
        Set<String> attributes = new HashSet<>();
        attributes.add("game:" + gameName);
        attributes.add("mode:" + modeName);
        addToComplexQueue(uuid, gameName, false, attributes);
    }

    @Override
    public void addToQueue(UUID uuid, String gameName, String modeName, String mapName) {
        Set<String> attributes = new HashSet<>();
        attributes.add("game:" + gameName);
        attributes.add("mode:" + modeName);
        attributes.add("map:" + mapName);
        // The target stays the game name, and mode and map appear only as attributes.
        addToComplexQueue(uuid, gameName, false, attributes);
    }

    @Override
    public void addToServerQueue(UUID uuid, String target) {
        Set<String> attributes = new HashSet<>();
        attributes.add("game:" + target);
        // Same attribute shape as the one-argument addToQueue, but with singleServer true, so the
        // target is treated as one server.
        addToComplexQueue(uuid, target, true, attributes);
    }

    @Override
    public void removeFromQueue(UUID uuid, String reason) {
        CoreAPI.getProtocolManager().broadcastSupervisor(new LeaveQueuePacket(uuid, reason));
    }

    @Override
    public void removeFromQueue(UUID uuid) {
        // Delegates with an empty reason string.
        removeFromQueue(uuid, "");
    }

    @Override
    public boolean hasCachePlayer(UUID uuid) {
        return cachePlayers.containsKey(uuid);
    }

    @Override
    public CachePlayer getCachePlayer(UUID uuid) {
        return cachePlayers.get(uuid);
    }

    @Override
    public CachePlayer saveCachePlayer(CachePlayer cachePlayer) {
        // In Hazelcast a TTL of 0 means no expiry, so online players stay cached indefinitely and
        // offline ones expire after 15 days. The TTL is fixed at save time, so it changes only
        // when the player is saved again.
        cachePlayers.set(cachePlayer.getUuid(), cachePlayer, cachePlayer.isOnline() ? 0 : 15, TimeUnit.DAYS);
        return cachePlayer;
    }

    @Override
    public void removeCachePlayer(UUID uuid) {
        // Unlike remove, delete does not return the old value.
        cachePlayers.delete(uuid);
    }

    @Override
    public String getProxy(UUID uuid) {
        CachePlayer cachePlayer = getCachePlayer(uuid);
        // Returns null both when no entry exists and when the cached player has no proxy.
        return cachePlayer != null ? getCachePlayer(uuid).getProxyName() : null;
    }

    @Override
    public String getServer(UUID uuid) {
        CachePlayer cachePlayer = getCachePlayer(uuid);
        return cachePlayer != null ? getCachePlayer(uuid).getServerName() : null;
    }

    @Override
    public boolean isOnline(UUID uuid) {
        CachePlayer cachePlayer = getCachePlayer(uuid);
        // A player with no cache entry counts as offline.
        return cachePlayer != null && cachePlayer.isOnline();
    }

    @Override
    public void handleBroadcast(BroadcastMessagePacket packet) {

    }
}
