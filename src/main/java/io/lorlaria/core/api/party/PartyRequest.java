/*
 * Exposes an invitation's sender, receiver, party, creation time and validity.
 */
package io.lorlaria.core.api.party;

import java.util.UUID;

public interface PartyRequest {

    boolean isValid();

    UUID getFrom();

    UUID getTo();

    UUID getPartyId();

    long getRequestDate();
}
