/*
 * A friend request between two players, with its send time and validity.
 */
package io.lorlaria.core.api.friend;

import java.util.UUID;

public interface FriendRequest {

    UUID getFrom();

    UUID getTo();

    long getRequestDate();

    boolean isValid();

}
