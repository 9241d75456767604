/*
 * Picks lobby servers for players to join, reading the live server list from CoreAPI's server
 * handler on every uncached call. getHubs drops servers that are not lobbies, not ACCESSIBLE, at
 * weight 0 or excluded by name, then sorts the rest with HUB_COMPARATOR. getBestHub takes the head
 * of that list and reuses it briefly. getRawHubs returns every lobby, unfiltered and unsorted.
 */
package io.lorlaria.core.api.hub;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.api.server.ServerState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CoreHubManager implements HubManager {

    private static final Comparator<ServerData> LEVEL_COMPARATOR = Comparator.comparingInt(server -> HubLevel.getLevel(server).getWeight());
    /**
     * Best first: higher HubLevel weight first, so MEDIUM (5) beats CHARGED (4) and LOW (3), and
     * more players first on ties.
     */
    private static final Comparator<ServerData> HUB_COMPARATOR =
            LEVEL_COMPARATOR.reversed().thenComparing(Comparator.comparingInt(ServerData::getPlayers).reversed());

    /**
     * Last hub handed out by getBestHub, reused for up to eleven further calls within 500 ms of
     * its refresh.
     */
    private ServerData hubCache;
    private int cacheCount = 0;
    private long lastRefresh = 0L;

    public List<ServerData> getHubs() {
        return this.getHubs(null);
    }

    public List<ServerData> getHubs(String oldServerName) {

        List<ServerData> result = new ArrayList<>();

        for(ServerData serverData : CoreAPI.getServerHandler().getServers()) {
            if(!serverData.isLobby())
                continue;
            if(serverData.getServerState() != ServerState.ACCESSIBLE)
                continue;
            if(HubLevel.getLevel(serverData).getWeight() <= 0)
                continue;
            // A null oldServerName matches no server, since equals(null) is false.
            if(serverData.getName().equals(oldServerName))
                continue;

            result.add(serverData);
        }

        result.sort(HUB_COMPARATOR);

        return result;

    }

    public List<ServerData> getRawHubs() {

        List<ServerData> result = new ArrayList<>();

        for(ServerData serverData : CoreAPI.getServerHandler().getServers()) {
            if(!serverData.isLobby())
                continue;
            result.add(serverData);
        }

        return result;

    }

    public ServerData getBestHub() {

        // The cache is used only while the refresh is under 500 ms old and cacheCount is still at
        // most 10.
        if(lastRefresh + 500L > System.currentTimeMillis() && cacheCount <= 10) {
            cacheCount++;
            return hubCache;
        }

        List<ServerData> hubs = this.getHubs(null);

        if(hubs.isEmpty())
            return null;

        // Spread the load: skip the hub that was handed out repeatedly, unless it is the only one
        if(cacheCount >= 10 && hubs.size() > 1) {
            hubs.removeIf((serverData) -> serverData.getName().equals(hubCache.getName()));
        }

        hubCache = hubs.get(0);
        cacheCount = 0;
        lastRefresh = System.currentTimeMillis();

        return hubCache;
    }

    public ServerData getBestHub(String oldServerName) {

        // A name starting with "lobby" bypasses the cache and excludes that server; any other
        // name, or null, gets the cached pick.
        if(oldServerName != null && oldServerName.startsWith("lobby")) {

            List<ServerData> hubs = this.getHubs(oldServerName);

            if(hubs.isEmpty())
                return null;

            return hubs.get(0);

        }

        return this.getBestHub();

    }
    
}
