/*
 * Defines party and invitation operations: looking up, creating and removing parties, querying
 * sent, received and matching invitations, adding and clearing them between two players, and
 * callbacks for party request, message and kick packets.
 */
package io.lorlaria.core.api.party;

import io.lorlaria.core.api.protocol.packet.party.PartyMessagePacket;
import io.lorlaria.core.api.protocol.packet.party.PartyPlayerKickPacket;
import io.lorlaria.core.api.protocol.packet.party.PartyRequestPacket;

import java.util.List;
import java.util.UUID;

public interface PartyHandler {

    Party getParty(UUID uuid);

    Party getPlayerParty(UUID playerUuid);

    Party getOrCreateParty(UUID playerUuid);

    Party removeParty(UUID uuid);

    List<PartyRequest> getPartyRequests(UUID uuid);

    List<PartyRequest> getPendingPartyRequests(UUID uuid);

    List<PartyRequest> getSentPartyRequests(UUID uuid);

    boolean hasPartyRequestFrom(UUID uuid, UUID from);

    boolean hasSentPartyRequestTo(UUID uuid, UUID to);

    boolean addPartyRequest(UUID from, UUID to);

    boolean removePartyRequest(UUID from, UUID to);

    void onPartyRequest(PartyRequestPacket packet);

    void onPartyMessage(PartyMessagePacket packet);

    void onPartyPlayerKick(PartyPlayerKickPacket packet);
}
