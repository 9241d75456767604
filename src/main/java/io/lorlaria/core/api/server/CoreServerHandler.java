/*
 * Reads and writes the network's server records in the Hazelcast map named servers, and counts
 * connected players from it and from the proxies map. Counts go through a small cache that reloads
 * each key at most once per 250 ms. With fetchData true, the instance registers itself for server
 * create and close packets and immediately replays every stored server and its matches through the
 * create callbacks. The create and close callbacks are empty here, so a subclass supplies the
 * reaction; removeServer, handleClose and loadServers all funnel into them.
 */
package io.lorlaria.core.api.server;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.hazelcast.map.IMap;

import io.lorlaria.bukkit.internal.jetbrains.annotations.NotNull;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.server.ServerClosePacket;
import io.lorlaria.core.api.protocol.packet.server.ServerCreatePacket;
import io.lorlaria.core.api.proxy.ProxyData;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class CoreServerHandler implements EPacketHandler, ServerHandler {

    /**
     * Set once in the constructor; decides whether packets are handled and stored servers are
     * replayed.
     */
    private final boolean fetchData;
    private final IMap<String, ServerData> servers;
    private final IMap<String, ProxyData> proxies;
    /**
     * Built lazily on first use by getConnectedCache.
     */
    private LoadingCache<String, Integer> connectedCache;

    public CoreServerHandler(ProtocolManager protocolManager, HazelcastManager hazelcastManager, boolean fetchData) {
        this.fetchData = fetchData;
        servers = hazelcastManager.getHzcInstance().getMap("servers");
        proxies = hazelcastManager.getHzcInstance().getMap("proxies");
        // Without fetchData the handler still reads and writes both maps but receives no packets
        // and fires no callbacks from here.
        if (fetchData) {
            protocolManager.registerHandler(this);
            loadServers();
        }
    }

    @Override
    public Collection<ServerData> getServers() {
        return servers.values();
    }

    @Override
    public int getNetworkConnected() {
        try {
            // Key "*" makes the loader sum the player sets of all proxies; a failed load is
            // printed and counted as 0.
            return getConnectedCache().get("*");
        } catch (ExecutionException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getServersConnected(List<String> serverNames) {
        // Each name goes through the cache separately, so an entry may be an exact name or a
        // prefix ending in "*"; an empty list sums to 0.
        return serverNames.stream().mapToInt(this::getServerConnected).sum();
    }

    @Override
    public int getServerConnected(String serverName) {
        try {
            return getConnectedCache().get(serverName);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getLimboConnected() {
        try {
            // limbo has no trailing star, so this is the exact-name lookup of a server called
            // limbo, giving 0 if none is stored.
            return getConnectedCache().get("limbo");
        } catch (ExecutionException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private LoadingCache<String, Integer> getConnectedCache() {
        if (connectedCache == null) {
            // Holds at most 250 keys, each dropped 250 ms after it was loaded, so calls within
            // that window reuse the count instead of scanning the maps again.
            connectedCache = CacheBuilder.newBuilder().maximumSize(250).expireAfterWrite(250, TimeUnit.MILLISECONDS).build(new CacheLoader<String, Integer>() {
                // "*" counts every proxy player, a trailing "*" matches servers by name prefix
                @Override
                @NotNull
                public Integer load(@NotNull("*") String serverName) {
                    if (serverName.equals("*")) {
                        int count = 0;
                        for (ProxyData proxyData : proxies.values()) {
                            // Each proxy's lock is held while its player set is sized.
                            synchronized (proxyData.getLock()) {
                                count += proxyData.getPlayers().size();
                            }
                        }
                        return count;
                    } else if (serverName.endsWith("*")) {
                        int count = 0;
                        // Strips the trailing star: "lobby*" becomes "lobby", which sums lobby-1
                        // and lobby-2 and also any other name starting with lobby.
                        String finalServerName = serverName.substring(0, serverName.length() - 1);
                        for (ServerData serverData : getServers()) {
                            synchronized (serverData.getLock()) {
                                if (serverData.getName().startsWith(finalServerName)) {
                                    count += serverData.getPlayers();
                                }
                            }
                        }
                        return count;
                    } else {
                        // An exact name missing from the map counts as 0 rather than failing the
                        // load.
                        ServerData serverData = getServerData(serverName);
                        if (serverData != null) {
                            return serverData.getPlayers();
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
        return connectedCache;
    }

    private void loadServers() {
        if (fetchData) {
            int serverCount = 0;
            int matchCount = 0;
            for (ServerData serverData : servers.values()) {
                // Each record's lock is held while its matches are iterated, so that server's
                // callbacks run inside it.
                synchronized (serverData.getLock()) {
                    onServerCreate(serverData.getName(), serverData.getHost(), serverData.getPort());
                    for (MatchData matchData : serverData.getMatches()) {
                        // Every match is announced with its server's host and port, after the
                        // server's own create callback.
                        CoreAPI.getMatchHandler().onMatchCreate(matchData.getName(), serverData.getHost(), serverData.getPort());
                        matchCount++;
                    }
                    serverCount++;
                }
            }
            CoreAPI.getLogger().info("Loaded " + serverCount + " existing servers and " + matchCount + " existing matches!");
        }
    }

    @Override
    public void save(ServerData data) {
        // set replaces any record stored under the same name without returning the old one.
        servers.set(data.getName(), data);
    }

    protected void removeServer(ServerData data) {
        // The map entry goes first, then the close callback runs.
        servers.remove(data.getName());
        onServerClose(data.getName());
    }

    @Override
    public ServerData getServerData(String name) {
        return servers.get(name);
    }

    @Override
    public void handle(HPacket packet) {
        if (packet instanceof ServerCreatePacket) {
            handleCreate((ServerCreatePacket) packet);
        } else if (packet instanceof ServerClosePacket) {
            handleClose((ServerClosePacket) packet);
        }
    }

    private void handleCreate(ServerCreatePacket packet) {
        onServerCreate(packet.getName(), packet.getHost(), packet.getPort());
    }

    private void handleClose(ServerClosePacket packet) {
        // Every match listed in the packet is ended before the server close callback runs.
        for (String matchName : packet.getMatches()) {
            CoreAPI.getMatchHandler().onMatchEnd(matchName);
        }
        onServerClose(packet.getServerName());
    }

    /**
     * Empty hook; a subclass overrides it to react to new servers, whether from packets or from
     * the startup replay.
     */
    @Override
    public void onServerCreate(String serverName, String host, int port) {

    }

    @Override
    public void onServerClose(String serverName) {

    }

    @Override
    public boolean isFetchData() {
        return fetchData;
    }

}
