/*
 * Contract for one server's shared record: its socket address, heartbeat-based liveness, whitelist
 * and match membership, player counters, and per-rank counts kept for lobbies. The handler reads
 * records through this type and synchronizes on the object getLock returns while iterating a
 * record. Setters exist for the scalar fields and the rank map, while the whitelist and matches
 * have add and remove methods instead.
 */
package io.lorlaria.core.api.server;

import io.lorlaria.core.api.match.MatchData;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface ServerData {

    InetSocketAddress getAddress();

    void heartbeat();

    boolean isUp();

    boolean addPlayerToWhitelist(UUID uuid);

    boolean removePlayerFromWhitelist(UUID uuid);

    boolean isWhitelisted(UUID uuid);

    boolean addMatch(MatchData data);

    MatchData getMatch(int id);

    MatchData removeMatch(int id);

    String getName();

    String getDisplayName();

    String getHost();

    int getPort();

    int getPlayers();

    int getMaxPlayers();

    ServerState getServerState();

    boolean isPlayerDataRequired();

    boolean isLobby();

    long getLastHeartbeat();

    Set<MatchData> getMatches();

    Map<String, Integer> getRankPlayerCount();

    Object getLock();

    void setName(String name);

    void setHost(String host);

    void setPort(int port);

    void setPlayers(int players);

    void setMaxPlayers(int maxPlayers);

    void setServerState(ServerState serverState);

    void setPlayerDataRequired(boolean playerDataRequired);

    void setLobby(boolean lobby);

    void setLastHeartbeat(long lastHeartbeat);

    void setRankPlayerCount(Map<String, Integer> rankPlayerCount);
}
