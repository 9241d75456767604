/*
 * Player module contract for a friends list keyed by UUID, with lookup, a membership test, and
 * adding or removing a friend.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.friend.Friend;
import io.lorlaria.core.api.model.Module;

import java.util.List;
import java.util.UUID;

public interface SocialModule extends Module {

    List<Friend> getFriends();
    Friend getFriend(UUID uuid);
    boolean hasFriend(UUID uuid);
    void addFriend(UUID uuid);
    void removeFriend(UUID uuid);



}
