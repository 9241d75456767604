/*
 * Describes a party's contract: member lookup and changes, role promotion and demotion, leader
 * transfer, settings such as server, privacy and mute, and whether a member may manage the party.
 */
package io.lorlaria.core.api.party;

import java.util.Map;
import java.util.UUID;

public interface Party {

    PartyMember getMember(UUID uuid);

    void addMember(PartyMember partyMember);

    void removeMember(UUID uuid);

    boolean promote(UUID uuid);

    boolean demote(UUID uuid);

    boolean setLeader(UUID uuid);

    void setCurrentServer(String currentServer);

    void setPrivateGames(boolean privateGames);

    void setMuted(boolean muted);

    void setLastActivity(long lastActivity);

    UUID getPartyUuid();

    UUID getLeader();

    Map<UUID, PartyMember> getMembers();

    String getCurrentServer();

    boolean isPrivateGames();

    boolean isMuted();

    long getLastActivity();

    long getCreationDate();

    boolean haveManagementAccess(UUID uuid);
}
