package io.lorlaria.core.api.friend;

import java.util.UUID;

/**
 * Represents a Lorlaria Friend
 */
public interface Friend {

    /**
     * @return the friend's UUID
     */
    UUID getUuid();

    /**
     *
     * @return the date in millis when the friendship got made
     */
    long getAddedDate();

    /**
     * sets when this friendship was added
     * @param date the date in millis
     */
    void setAddedDate(long date);

}
