/*
 * Queries over the network's matches, by player or by one or several filters, plus hooks called
 * when a match is created, ends or receives a join request.
 */
package io.lorlaria.core.api.match;

import io.lorlaria.core.api.protocol.packet.match.JoinMatchRequestPacket;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public interface MatchHandler {

    Set<MatchData> getMatches();

    MatchData getPlayerMatch(UUID player);


    Set<MatchData> filterMatches(String filter);

    Set<MatchData> filterMatches(Collection<String> filters);


    void onMatchCreate(String matchName, String host, int port);

    void onMatchEnd(String matchName);

    void handleJoinRequest(JoinMatchRequestPacket packet);

}
