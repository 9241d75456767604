/*
 * Answers match-join packets addressed to this server. It looks the match up in the local server
 * data and tells the player through the proxies when the match is missing. Otherwise it fires a
 * PlayerJoinMatchEvent for local listeners. If the player is somewhere else on the network and no
 * listener set a cancel reason, it broadcasts a connect request that uses the match's name as the
 * target.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.match.PlayerJoinMatchEvent;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.match.CoreMatchHandler;
import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.match.JoinMatchRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerMessagePacket;

import java.util.UUID;

import org.bukkit.Bukkit;

public class MatchManager extends CoreMatchHandler {

    public MatchManager(ProtocolManager protocolManager) {
        super(protocolManager);
    }

    @Override
    public void handleJoinRequest(final JoinMatchRequestPacket packet) {
        // Only the server the packet names answers it.
        if (!HBukkit.get().getServerData().getName().equals(packet.getServerName())) return;
        final MatchData matchData = HBukkit.get().getServerData().getMatch(packet.getMatchId());

        // An unknown match id ends here, with a message relayed to the player's proxies.
        if (matchData == null) {
            CoreAPI.getProtocolManager().broadcastProxies(new PlayerMessagePacket(packet.getPlayer(), "§4■ §cCette partie n'existe pas !"));
            return;
        }

        handlePlayerJoin(packet.getPlayer(), matchData);
    }

    /**
     * On appelle la méthode, lorsque le joueur
     * souhaite rejoindre une partie.
     *
     * @param playerUUID uuid du joueur.
     * @param matchData match qui a été demandé.
     */
    private void handlePlayerJoin(final UUID playerUUID, final MatchData matchData) {
        final PlayerJoinMatchEvent joinMatchEvent = new PlayerJoinMatchEvent(playerUUID, matchData);
        Bukkit.getPluginManager().callEvent(joinMatchEvent);

        // A player who is already online here is not moved, but the event above has still fired
        // for them.
        if (Bukkit.getPlayer(playerUUID) != null) return;
        final String proxyName = CoreAPI.getNetworkHandler().getProxy(playerUUID);

        // A null proxy means the player is not known on any proxy, so nothing is sent.
        if (proxyName != null) {
            // The cancel reason is checked only at this point, so a cancelled event blocks the
            // connect request but not the event itself.
            if (joinMatchEvent.getCancelReason() != null) return;
            CoreAPI.getProtocolManager().broadcast(new PlayerConnectRequestPacket(playerUUID, matchData.getName()));
        }
    }
}
