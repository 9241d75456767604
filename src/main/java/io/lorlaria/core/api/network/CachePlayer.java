/*
 * Contract for one player's cached network state: identity, current proxy and server, queue
 * status, rejoin target, friend and party requests, moderation and AFK flags. It also has two
 * lifecycle hooks that mark connect and disconnect.
 */
package io.lorlaria.core.api.network;

import io.lorlaria.core.api.friend.FriendRequest;
import io.lorlaria.core.api.party.PartyRequest;

import java.util.List;
import java.util.UUID;

public interface CachePlayer {

    UUID getUuid();

    String getPlayerName();

    String getProxyName();

    String getServerName();

    String getQueueType();

    String getLastQueueMessage();

    String getRejoinServer();

    long getRejoinServerValidity();

    List<FriendRequest> getFriendRequests();

    UUID getPartyUuid();

    boolean hasParty();

    List<PartyRequest> getPartyRequests();

    boolean isModerationMode();

    long getCurrentSessionTimestamp();

    boolean isAfk();

    /**
     * In CoreCachePlayer this is true only after onPlayerConnect has run and a proxy name is also
     * set.
     */
    boolean isOnline();

    void setUuid(UUID uuid);

    void setPlayerName(String playerName);

    void setProxyName(String proxyName);

    void setServerName(String serverName);

    void setQueueType(String queueType);

    void setLastQueueMessage(String lastQueueMessage);

    void setRejoinServer(String rejoinServer);

    void setRejoinServerValidity(long rejoinServerValidity);

    void setPartyUuid(UUID partyUuid);

    void setModerationMode(boolean moderationMode);

    void setCurrentSessionTimestamp(long currentSessionTimestamp);

    void setAfk(boolean afk);

    void onPlayerConnect();

    /**
     * In CoreCachePlayer this clears location, queue, moderation and AFK state but keeps friend,
     * party and rejoin data.
     */
    void onPlayerDisconnect();

}
