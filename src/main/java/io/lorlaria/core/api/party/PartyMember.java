/*
 * Exposes a party member's UUID, join time and changeable role.
 */
package io.lorlaria.core.api.party;

import java.util.UUID;

public interface PartyMember {

    void setRole(PartyRole role);

    UUID getUuid();

    PartyRole getRole();

    long getJoinedDate();
}
