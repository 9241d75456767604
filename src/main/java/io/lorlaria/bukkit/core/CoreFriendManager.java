/*
 * Turns friend packets from the network into chat messages for the addressed player, but only when
 * that player is online on this server. A request becomes a clickable line whose two buttons run
 * the friend accept or decline command with the sender's player name. An accepted response becomes
 * a plain notice. Both handlers load the sender's player model through the core API and drop the
 * packet silently when no model is found.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.common.MColor;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.friend.CoreFriendHandler;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.friend.FriendRequestPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendResponsePacket;
import io.lorlaria.core.api.text.ChatColor;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class CoreFriendManager extends CoreFriendHandler {

    /**
     * @param protocolManager le gérant de protocoles de communication
     * @param networkHandler  le gérant génral du réseau
     */
    public CoreFriendManager(final ProtocolManager protocolManager, final NetworkHandler networkHandler) {
        super(protocolManager, networkHandler);
    }

    @Override
    public void onFriendRequest(final FriendRequestPacket packet) {
        // A null HPlayer means the target is not on this server, so the packet is ignored.
        final HPlayer player = HAPI.getPlayerManager().getHPlayer(packet.getToPlayer());

        if (player != null) {
            final PlayerModel fromPlayer = CoreAPI.getPlayerHandler().getPlayerModel(packet.getFromPlayer());

            if (fromPlayer == null) return;
            // The builder attaches each click and hover event to the part most recently appended,
            // which puts each pair on its ✔ or ✖ button. Calling reset() after " ou " clears the
            // events copied from the ✔ part, so the separator is not clickable. The commands carry
            // the plain player name, while the visible text uses the display name.
            final BaseComponent[] requestComponent = new ComponentBuilder(MColor.FRIEND_PREFIX + fromPlayer.getDisplayName() + " §7vous a envoyé une requête d'ami §8┃ ")
                    .append("§8[§a§l✔§8]").color(ChatColor.GRAY.asBungee())
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend accept " + fromPlayer.getPlayerName()))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Cliquez-ici pour accepter la requête d'ami de " + fromPlayer.getPlayerName() + " §7!").create()))
                    .append(" ou ").reset()
                    .color(ChatColor.GRAY.asBungee())
                    .append("§8[§c✖§8]")
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend decline " + fromPlayer.getPlayerName()))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Cliquez-ici pour refuser la requête d'ami de " + fromPlayer.getPlayerName() + " §7!").create()))
                    .create();

            player.getPlayer().sendMessage(requestComponent);
        }
    }

    @Override
    public void onFriendResponse(final FriendResponsePacket packet) {
        // A declined response (isResponse false) produces no message at all.
        if (packet.isResponse()) {
            final HPlayer player = HAPI.getPlayerManager().getHPlayer(packet.getToPlayer());

            if (player != null) {
                final PlayerModel fromPlayer = CoreAPI.getPlayerHandler().getPlayerModel(packet.getFromPlayer());

                if (fromPlayer == null) return;
                // The legacy § codes in the string are turned into components by fromLegacyText
                // before sending.
                player.getPlayer().sendMessage(TextComponent.fromLegacyText(MColor.FRIEND_PREFIX + fromPlayer.getDisplayName() + " §7a accepté votre requête d'ami !"));
            }
        }
    }
}
