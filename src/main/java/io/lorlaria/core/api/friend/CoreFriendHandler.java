/*
 * Keeps friend requests on each player's cached record, obtained from the network handler, and
 * answers queries by filtering that record's list. Each request is added to both the sender's and
 * the receiver's list, so every change loads both records, edits them and saves both back.
 * Incoming friend packets are dispatched by type to three callbacks that are empty here.
 */
package io.lorlaria.core.api.friend;

import io.lorlaria.core.api.network.CachePlayer;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.friend.FriendRequestPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendResponsePacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendTeleportPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Class is for handling friend requests/changes
 * When a packet gets received, it is then handled by the class
 */
public class CoreFriendHandler implements EPacketHandler, FriendHandler {

    private final NetworkHandler networkHandler;

    public CoreFriendHandler(ProtocolManager protocolManager, NetworkHandler networkHandler) {
        this.networkHandler = networkHandler;
        protocolManager.registerHandler(this);
    }

    @Override
    public void handle(HPacket packet) {
        // Packets of any other type fall through every branch and are ignored.
        if (packet instanceof FriendRequestPacket) {
            onFriendRequest((FriendRequestPacket) packet);
        }
        else if (packet instanceof FriendResponsePacket) {
            onFriendResponse((FriendResponsePacket) packet);
        }
        else if (packet instanceof FriendTeleportPacket) {
            onFriendTeleport((FriendTeleportPacket) packet);
        }
    }

    @Override
    public List<FriendRequest> getFriendRequests(UUID uuid) {
        CachePlayer cachePlayer = networkHandler.getCachePlayer(uuid);
        // A player with no cached record gets a new empty list rather than null, so the
        // stream-based queries below never see null.
        if (cachePlayer == null) {
            return new ArrayList<>();
        }
        // No validity filter is applied here, so expired requests are included.
        return cachePlayer.getFriendRequests();
    }

    @Override
    public List<FriendRequest> getPendingFriendRequests(UUID uuid) {
        // Received requests are those whose sender is not this player and that are still within
        // the validity window; a request from A to B shows up for B but not for A.
        return getFriendRequests(uuid).stream()
                .filter(friendRequest -> !friendRequest.getFrom().equals(uuid) && friendRequest.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<FriendRequest> getSentFriendRequests(UUID uuid) {
        // The mirror case: the sender is this player and the request is still valid.
        return getFriendRequests(uuid).stream()
                .filter(friendRequest -> friendRequest.getFrom().equals(uuid) && friendRequest.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public boolean hasFriendRequestFrom(UUID uuid, UUID from) {
        return getFriendRequests(uuid).stream()
                .anyMatch(friendRequest -> friendRequest.getFrom().equals(from) && friendRequest.isValid());
    }

    @Override
    public boolean hasSentFriendRequestTo(UUID uuid, UUID to) {
        // Matches on recipient and validity only; the sender field is not compared.
        return getFriendRequests(uuid).stream()
                .anyMatch(friendRequest -> friendRequest.getTo().equals(to) && friendRequest.isValid());
    }

    @Override
    public boolean addFriendRequest(UUID from, UUID to) {
        CachePlayer fromCachePlayer = networkHandler.getCachePlayer(from);
        if (fromCachePlayer == null) {
            return false;
        }
        CachePlayer toCachePlayer = networkHandler.getCachePlayer(to);
        if (toCachePlayer == null) {
            return false;
        }
        // One request object is appended to both players' lists; no check for an existing request
        // between them is made here.
        FriendRequest friendRequest = new CoreFriendRequest(from, to);
        fromCachePlayer.getFriendRequests().add(friendRequest);
        toCachePlayer.getFriendRequests().add(friendRequest);

        networkHandler.saveCachePlayer(fromCachePlayer);
        networkHandler.saveCachePlayer(toCachePlayer);

        return true;
    }

    @Override
    public boolean removeFriendRequest(UUID from, UUID to) {
        CachePlayer fromCachePlayer = networkHandler.getCachePlayer(from);
        if (fromCachePlayer == null) {
            return false;
        }
        CachePlayer toCachePlayer = networkHandler.getCachePlayer(to);
        if (toCachePlayer == null) {
            return false;
        }
        // Removes every request in either direction between the two players, valid or expired:
        // from's list loses entries involving to, and to's list loses entries involving from.
        fromCachePlayer.getFriendRequests().removeIf(friendRequest -> friendRequest.getFrom().equals(to) || friendRequest.getTo().equals(to));
        toCachePlayer.getFriendRequests().removeIf(friendRequest -> friendRequest.getFrom().equals(from) || friendRequest.getTo().equals(from));

        networkHandler.saveCachePlayer(fromCachePlayer);
        networkHandler.saveCachePlayer(toCachePlayer);

        return true;
    }

    /**
     * Empty, so packets dispatched from handle have no effect unless a subclass overrides these
     * callbacks.
     */
    @Override
    public void onFriendRequest(FriendRequestPacket packet) {}

    @Override
    public void onFriendResponse(FriendResponsePacket packet) {}

    @Override
    public void onFriendTeleport(FriendTeleportPacket packet) {}

}
