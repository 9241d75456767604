/*
 * Answers match queries by gathering every server's current matches, and turns incoming match
 * packets into hook calls. Registering with the protocol manager in the constructor is what routes
 * packets to handle. Match names are built as server name, dash, id, the same form
 * CoreMatchData.getName produces, so packet events and player lookups line up with stored matches.
 * The three hooks are empty in this class.
 */
package io.lorlaria.core.api.match;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.match.JoinMatchRequestPacket;
import io.lorlaria.core.api.protocol.packet.match.MatchCreatePacket;
import io.lorlaria.core.api.protocol.packet.match.MatchEndPacket;
import io.lorlaria.core.api.server.ServerData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CoreMatchHandler implements EPacketHandler, MatchHandler {

    public CoreMatchHandler(ProtocolManager protocolManager) {
        protocolManager.registerHandler(this);
    }

    @Override
    public Set<MatchData> getMatches() {
        // Builds a fresh set on each call, copying each server's matches while holding that
        // server's lock, so callers get a copy rather than the servers' live collections.
        final Set<MatchData> matches = new HashSet<>();

        for (ServerData serverData : CoreAPI.getServerHandler().getServers()) {
            synchronized (serverData.getLock()) {
                matches.addAll(serverData.getMatches());
            }
        }

        return matches;
    }

    @Override
    public MatchData getPlayerMatch(UUID uuid) {
        final String server = CoreAPI.getNetworkHandler().getServer(uuid);
        if (server == null)
            return null;

        // Finds the match whose name equals the server the network reports for the player, such as
        // srv-4. The result is null if the player is on no known server or that server name
        // belongs to no match.
        for (MatchData matchData : getMatches()) {
            if (matchData.getName().equals(server))
                return matchData;
        }
        return null;
    }

    @Override
    public Set<MatchData> filterMatches(String filter) {
        final Set<MatchData> matches = new HashSet<>();

        for (MatchData matchData : getMatches()) {
            if (matchData.hasFilter(filter))
                matches.add(matchData);
        }

        return matches;
    }

    @Override
    public Set<MatchData> filterMatches(Collection<String> filters) {
        final Set<MatchData> matches = new HashSet<>();

        // An empty collection matches every match, since containsAll of nothing is true.
        for (MatchData matchData : getMatches()) {
            if (matchData.hasFilters(filters))
                matches.add(matchData);
        }

        return matches;
    }

    @Override
    public void onMatchCreate(String matchName, String host, int port) {}

    @Override
    public void onMatchEnd(String matchName) {}

    @Override
    public void handleJoinRequest(JoinMatchRequestPacket packet) {}

    @Override
    public void handle(HPacket packet) {
        if (packet instanceof MatchCreatePacket) {
            onMatchCreate(
                    ((MatchCreatePacket) packet).getServerName() + "-" + ((MatchCreatePacket) packet).getId(),
                    ((MatchCreatePacket) packet).getHost(),
                    ((MatchCreatePacket) packet).getPort()
            );

        } else if (packet instanceof MatchEndPacket) {
            onMatchEnd(
                    ((MatchEndPacket) packet).getServerName() + "-" + ((MatchEndPacket) packet).getId()
            );

        } else if (packet instanceof JoinMatchRequestPacket) {
            handleJoinRequest((JoinMatchRequestPacket) packet);

        }
    }
}
