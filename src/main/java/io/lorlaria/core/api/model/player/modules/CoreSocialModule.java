/*
 * Keeps a player's friend list as Friend entries identified by UUID, and answers lookups by
 * scanning the list in order. addFriend stamps each new entry with the current time in
 * milliseconds. writeData and readData move the list as a count followed by each friend.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.friend.CoreFriend;
import io.lorlaria.core.api.friend.Friend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CoreSocialModule implements DataSerializable, SocialModule {

    @Expose private List<Friend> friends;

    public CoreSocialModule() {
        this.friends = new ArrayList<>();
    }

    @Override
    public Friend getFriend(UUID uuid) {
        return this.friends.stream()
                .filter(friend -> friend.getUuid().equals(uuid))
                .findFirst()
                .orElse(null);
    }

    @Override
    public boolean hasFriend(UUID uuid) {
        return friends.stream()
                .anyMatch(friend -> friend.getUuid().equals(uuid));
    }

    @Override
    public void addFriend(UUID uuid) {
        // There is no duplicate check: adding the same UUID twice stores two entries. getFriend
        // then returns the earlier one, and removeFriend drops both.
        Friend friend = new CoreFriend(uuid);
        friend.setAddedDate(System.currentTimeMillis());

        this.friends.add(friend);
    }

    @Override
    public void removeFriend(UUID uuid) {
        this.friends.removeIf(friend -> friend.getUuid().equals(uuid));
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeInt(this.friends.size());
        // Entries must be CoreFriend, or the cast below throws ClassCastException; readData in
        // turn only ever creates CoreFriend entries.
        for (Friend friend : this.friends) {
            ((CoreFriend) friend).writeData(out);
        }
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.friends = new ArrayList<>();
        int friendsSize = in.readInt();
        if (friendsSize > 0) {
            for (int i = 0; i < friendsSize; i++) {
                CoreFriend friend = new CoreFriend();
                friend.readData(in);
                this.friends.add(friend);
            }
        }
    }

    @Override
    public List<Friend> getFriends() {
        return this.friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    @Override
    public String toString() {
        return "CoreSocialModule(friends=" + getFriends() + ")";
    }

}
