/*
 * Manages parties and party invitations: parties live in the Hazelcast map named "parties" keyed
 * by party UUID, while each player's party UUID and invitation list live on the CachePlayer that
 * NetworkHandler loads and saves. Most operations fetch the cache player first and return null,
 * false or an empty list when there is none. Each method that changes a cache player ends by
 * saving every player it touched. Incoming packets reach handle through the ProtocolManager
 * registration in the constructor.
 */
package io.lorlaria.core.api.party;

import com.hazelcast.map.IMap;

import io.lorlaria.core.api.network.CachePlayer;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.party.PartyMessagePacket;
import io.lorlaria.core.api.protocol.packet.party.PartyPlayerKickPacket;
import io.lorlaria.core.api.protocol.packet.party.PartyRequestPacket;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class CorePartyHandler implements EPacketHandler, PartyHandler {

    private final NetworkHandler networkHandler;
    private final IMap<UUID, Party> parties;

    public CorePartyHandler(ProtocolManager protocolManager, NetworkHandler networkHandler, HazelcastManager hazelcastManager) {
        this.networkHandler = networkHandler;
        protocolManager.registerHandler(this);
        this.parties = hazelcastManager.getHzcInstance().getMap("parties");
    }

    @Override
    public Party getParty(UUID uuid) {
        return this.parties.get(uuid);
    }

    @Override
    public Party getPlayerParty(UUID playerUuid) {
        CachePlayer cachePlayer = this.networkHandler.getCachePlayer(playerUuid);
        if (cachePlayer == null) {
            return null;
        }

        if (!cachePlayer.hasParty()) {
            return null;
        }
        // May still return null if the stored party UUID has no entry in the parties map.
        return this.getParty(cachePlayer.getPartyUuid());
    }

    @Override
    public Party getOrCreateParty(UUID playerUuid) {
        CachePlayer cachePlayer = this.networkHandler.getCachePlayer(playerUuid);
        if (cachePlayer == null) {
            return null;
        }

        // A player already in a party gets that party back rather than a new one.
        if (cachePlayer.hasParty()) {
            return this.getPlayerParty(playerUuid);
        }
        UUID partyUuid = UUID.randomUUID();
        Party party = new CoreParty(partyUuid, playerUuid);

        PartyMember leader = new CorePartyMember(playerUuid);
        party.addMember(leader);
        // addMember leaves the founder as MEMBER; setLeader raises them to LEADER, since leader
        // already points to the founder.
        party.setLeader(playerUuid);

        // The party is stored before the player is pointed at it; set does not return the previous
        // value.
        this.parties.set(partyUuid, party);
        cachePlayer.setPartyUuid(partyUuid);
        this.networkHandler.saveCachePlayer(cachePlayer);
        return party;
    }

    @Override
    public Party removeParty(UUID uuid) {
        return this.parties.remove(uuid);
    }

    @Override
    public List<PartyRequest> getPartyRequests(UUID uuid) {
        CachePlayer cachePlayer = this.networkHandler.getCachePlayer(uuid);
        if (cachePlayer == null) {
            // A player with no cache entry gets a new empty list; otherwise the player's own list
            // is returned, which addPartyRequest and removePartyRequest change in place.
            return new ArrayList<>();
        }
        return cachePlayer.getPartyRequests();
    }

    @Override
    public List<PartyRequest> getPendingPartyRequests(UUID uuid) {
        // Pending means received: requests whose sender is someone else and which are still within
        // their validity window.
        return this.getPartyRequests(uuid).stream().filter(partyRequest ->
                !partyRequest.getFrom().equals(uuid) && partyRequest.isValid()
        ).collect(Collectors.toList());
    }

    @Override
    public List<PartyRequest> getSentPartyRequests(UUID uuid) {
        return this.getPartyRequests(uuid).stream().filter(partyRequest ->
                partyRequest.getFrom().equals(uuid) && partyRequest.isValid()
        ).collect(Collectors.toList());
    }

    @Override
    public boolean hasPartyRequestFrom(UUID uuid, UUID from) {
        // Only unexpired requests count, so a request older than the validity window reads as
        // absent though it stays in the list.
        return this.getPartyRequests(uuid).stream().anyMatch(partyRequest ->
                partyRequest.getFrom().equals(from) && partyRequest.isValid()
        );
    }

    @Override
    public boolean hasSentPartyRequestTo(UUID uuid, UUID to) {
        return this.getPartyRequests(uuid).stream().anyMatch(partyRequest ->
                partyRequest.getTo().equals(to) && partyRequest.isValid()
        );
    }

    @Override
    public boolean addPartyRequest(UUID from, UUID to) {
        CachePlayer fromCachePlayer = this.networkHandler.getCachePlayer(from);
        if (fromCachePlayer == null) {
            return false;
        }

        CachePlayer toCachePlayer = this.networkHandler.getCachePlayer(to);
        if (toCachePlayer == null) {
            return false;
        }

        // Sending a request creates the sender's party if they have none, so the request carries
        // an existing party UUID.
        Party party = this.getOrCreateParty(from);
        if (party == null) {
            return false;
        }
        fromCachePlayer.setPartyUuid(party.getPartyUuid());

        PartyRequest partyRequest = new CorePartyRequest(party.getPartyUuid(), from, to);

        // The same request object goes into both players' lists, as sent for one and as received
        // for the other.
        fromCachePlayer.getPartyRequests().add(partyRequest);
        toCachePlayer.getPartyRequests().add(partyRequest);

        this.networkHandler.saveCachePlayer(fromCachePlayer);
        this.networkHandler.saveCachePlayer(toCachePlayer);

        return true;
    }

    @Override
    public boolean removePartyRequest(UUID from, UUID to) {
        CachePlayer fromCachePlayer = this.networkHandler.getCachePlayer(from);
        if (fromCachePlayer == null) {
            return false;
        }

        CachePlayer toCachePlayer = this.networkHandler.getCachePlayer(to);
        if (toCachePlayer == null) {
            return false;
        }
        // Clears every request in the sender's list that involves to in either direction, and the
        // mirror case in the receiver's list, so for players A and B both A-to-B and B-to-A
        // requests vanish, expired ones included.
        fromCachePlayer.getPartyRequests().removeIf(partyRequest ->
                partyRequest.getFrom().equals(to) || partyRequest.getTo().equals(to)
        );
        toCachePlayer.getPartyRequests().removeIf(partyRequest ->
                partyRequest.getFrom().equals(from) || partyRequest.getTo().equals(from)
        );

        this.networkHandler.saveCachePlayer(fromCachePlayer);
        this.networkHandler.saveCachePlayer(toCachePlayer);
        // Returns true whenever both players exist, even if no request was removed.
        return true;
    }

    @Override
    public void handle(HPacket packet) {
        // Packet types other than these three are ignored.
        if (packet instanceof PartyRequestPacket) {
            this.onPartyRequest((PartyRequestPacket) packet);
        } else if (packet instanceof PartyMessagePacket) {
            this.onPartyMessage((PartyMessagePacket) packet);
        } else if (packet instanceof PartyPlayerKickPacket) {
            this.onPartyPlayerKick((PartyPlayerKickPacket) packet);
        }
    }

    @Override
    public void onPartyRequest(PartyRequestPacket packet) {
    }

    @Override
    public void onPartyMessage(PartyMessagePacket packet) {
    }

    @Override
    public void onPartyPlayerKick(PartyPlayerKickPacket packet) {
    }
}
