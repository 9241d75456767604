/*
 * Tracks proxies in a shared Hazelcast map named "proxies" and answers player lookups across every
 * proxy. When fetchData is true, the handler subscribes to protocol packets and replays the
 * proxies already in the map through onRegisterProxy. Incoming start, close, join and quit packets
 * are passed to overridable hooks, which do nothing in this class. getPlayers merges the player
 * maps of every proxy and keeps the result for a short time.
 */
package io.lorlaria.core.api.proxy;

import com.hazelcast.map.IMap;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerClosePacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerPlayerJoinPacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerPlayerQuitPacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerStartPacket;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CoreProxyServerHandler implements EPacketHandler, ProxyServerHandler {

    /**
     * Keyed by proxy name and shared with the other members of the cluster, so removals here
     * affect every node.
     */
    private final IMap<String, ProxyData> proxies;

    private Map<UUID, String> playersCache = new HashMap<>();
    /**
     * Starting at zero means the first getPlayers call always rebuilds the cache.
     */
    private long lastUpdate = 0;

    /**
     * With fetchData false, only the map is bound: no packets are received and no existing proxies
     * are replayed.
     */
    public CoreProxyServerHandler(ProtocolManager protocolManager, HazelcastManager hazelcastManager, boolean fetchData) {

        this.proxies = hazelcastManager.getHzcInstance().getMap("proxies");

        if(fetchData) {
            protocolManager.registerHandler(this);
            this.loadProxies();
        }
    }

    @Override
    public Map<UUID, String> getPlayers() {

        // Cached result is reused for 500 ms
        if ((this.lastUpdate + 500) > System.currentTimeMillis()) {
            return this.playersCache;
        }

        Map<UUID, String> players = new HashMap<>();

        // If a UUID appears on two proxies, the value from whichever proxy the iteration reaches
        // last wins.
        for (ProxyData proxyData : this.proxies.values()) {
            synchronized (proxyData.getLock()) {
                // The players map is copied under the proxy's lock, so other code that uses the
                // same lock cannot change it halfway through.
                players.putAll(proxyData.getPlayers());
            }
        }

        this.playersCache = Collections.unmodifiableMap(players);
        // Example: a rebuild at 1000 ms serves the cache until 1499 ms, and a call at 1500 ms
        // rebuilds because 1500 > 1500 is false.
        this.lastUpdate = System.currentTimeMillis();

        return this.playersCache;
    }

    @Override
    public boolean isOnline(UUID uuid) {
        // Answers from the cached map, so the result can be up to 500 ms out of date.
        return this.getPlayers().containsKey(uuid);
    }

    protected void stop(String serverName) {

        // The close packet is broadcast before the entry is removed from the shared map.
        CoreAPI.getProtocolManager().broadcastProxies(new ProxyServerClosePacket(serverName));
        this.proxies.remove(serverName);

    }

    /**
     * Packet types other than these four are ignored.
     */
    @Override
    public void handle(HPacket packet) {

        if(packet instanceof ProxyServerStartPacket) {
            this.handle((ProxyServerStartPacket) packet);

        } else if(packet instanceof ProxyServerClosePacket) {
            this.handle((ProxyServerClosePacket) packet);

        } else if(packet instanceof ProxyServerPlayerJoinPacket) {
            this.handle((ProxyServerPlayerJoinPacket) packet);

        } else if(packet instanceof ProxyServerPlayerQuitPacket) {
            this.handle((ProxyServerPlayerQuitPacket) packet);

        }

    }

    private void handle(ProxyServerStartPacket packet) {
        this.onRegisterProxy(packet.getProxyName(), packet.getProxyHost());
    }

    private void handle(ProxyServerClosePacket packet) {
        // IMap.remove returns null when no entry exists, so onUnregisterProxy can receive null on
        // this path.
        this.onUnregisterProxy(this.proxies.remove(packet.getProxyName()));
    }

    private void handle(ProxyServerPlayerJoinPacket packet) {
        this.onNetworkPlayerJoin(packet.getProxyName(), packet.getPlayerUuid(), packet.getPlayerName());
    }

    private void handle(ProxyServerPlayerQuitPacket packet) {
        this.onNetworkPlayerQuit(packet.getProxyName(), packet.getPlayerUuid());
    }

    private void removeProxy(String proxyName) {

        // The presence check keeps this path from passing null to onUnregisterProxy when the name
        // is unknown.
        if(!this.proxies.containsKey(proxyName))
            return;

        this.onUnregisterProxy(this.proxies.remove(proxyName));

    }

    /**
     * Replays the proxies already in the shared map through onRegisterProxy, so subclasses learn
     * about proxies that started before this handler.
     */
    private void loadProxies() {

        int proxiesCount = 0;

        for(ProxyData proxyData : this.proxies.values()) {
            this.onRegisterProxy(proxyData.getName(), proxyData.getHost());
            proxiesCount++;
        }

        CoreAPI.getLogger().info("Loaded " + proxiesCount + " existing proxies!");
    }

    /**
     * This hook and the three after it are empty here; a subclass overrides them to react to proxy
     * and player events.
     */
    @Override
    public void onRegisterProxy(String proxyName, String host) {

    }

    @Override
    public void onUnregisterProxy(ProxyData proxyData) {

    }

    @Override
    public void onNetworkPlayerJoin(String proxyName, UUID playerUuid, String playerName) {

    }

    @Override
    public void onNetworkPlayerQuit(String proxyName, UUID playerUuid) {

    }

    @Override
    public IMap<String, ProxyData> getProxies() {
        return this.proxies;
    }

}
