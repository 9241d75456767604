/*
 * Contract for querying and changing the friend requests stored for each player, plus callbacks
 * for friend request, response and teleport packets.
 */
package io.lorlaria.core.api.friend;

import io.lorlaria.core.api.protocol.packet.friend.FriendRequestPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendResponsePacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendTeleportPacket;

import java.util.List;
import java.util.UUID;

/**
 * Interface is for modifying friend requests/responses/...
 */
public interface FriendHandler {

  List<FriendRequest> getFriendRequests(UUID uuid);

  List<FriendRequest> getPendingFriendRequests(UUID uuid);

  List<FriendRequest> getSentFriendRequests(UUID uuid);

  boolean hasFriendRequestFrom(UUID uuid, UUID from);

  boolean hasSentFriendRequestTo(UUID uuid, UUID to);

  /**
   * In CoreFriendHandler, both methods return false without changing anything when either player
   * has no cached record.
   */
  boolean addFriendRequest(UUID from, UUID to);

  boolean removeFriendRequest(UUID from, UUID to);

  void onFriendRequest(FriendRequestPacket packet);

  void onFriendResponse(FriendResponsePacket packet);

  void onFriendTeleport(FriendTeleportPacket packet);
}
