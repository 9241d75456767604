/*
 * Turns party invitations from the network into a clickable chat line for the invited player, but
 * only when that player is online on this server. The line names the inviter by display name and
 * offers two buttons that run the party accept or decline command with the inviter's player name.
 * A missing inviter model drops the packet silently. All other party behaviour comes from the
 * superclass, which also receives the Hazelcast manager.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.common.MColor;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.party.CorePartyHandler;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.party.PartyRequestPacket;
import io.lorlaria.core.api.text.ChatColor;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

public class PartyManager extends CorePartyHandler {

    /**
     * @param protocolManager le gérant de protocoles de communication
     * @param networkHandler  le gérant génral du réseau
     */
    public PartyManager(final ProtocolManager protocolManager, final NetworkHandler networkHandler, final HazelcastManager hazelcastManager) {
        super(protocolManager, networkHandler, hazelcastManager);
    }

    @Override
    public void onPartyRequest(final PartyRequestPacket packet) {
        // A null result means the invited player is not on this server.
        final HPlayer player = HAPI.getPlayerManager().getHPlayer(packet.getToPlayer());

        if (player != null) {
            final PlayerModel fromPlayer = CoreAPI.getPlayerHandler().getPlayerModel(packet.getFromPlayer());

            if (fromPlayer == null) return;
            // Events bind to the last appended part, so each click and hover pair sits on its own
            // button. reset() stops the ✔ events from carrying over into " ou ", and the ✖ part
            // that follows then gets its own pair.
            final BaseComponent[] requestComponent = new ComponentBuilder(MColor.PARTY_PREFIX + fromPlayer.getDisplayName() + " §7vous a invité dans son groupe §8┃ ")
                    .append("§8[§a§l✔§8]").color(ChatColor.GRAY.asBungee())
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party accept " + fromPlayer.getPlayerName()))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Cliquez-ici pour rejoindre le groupe de " + fromPlayer.getPlayerName() + " §7!").create()))
                    .append(" ou ").reset()
                    .color(ChatColor.GRAY.asBungee())
                    .append("§8[§c✖§8]")
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party decline " + fromPlayer.getPlayerName()))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Cliquez-ici pour refuser l'invitation de " + fromPlayer.getPlayerName() + " §7!").create()))
                    .create();

            // The finished component array is sent in a single message.
            player.getPlayer().sendMessage(requestComponent);
        }
    }
}
