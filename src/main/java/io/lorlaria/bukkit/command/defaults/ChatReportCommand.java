/*
 * Runs a two-step chat report. With one argument, it asks the chat report manager for a
 * confirmation and sends it to the player; that confirmation carries a follow-up command made of
 * the same argument plus "yes". With that argument and "yes", it files the report. When the report
 * yields a chat message, it builds a moderation line naming the reporter, the reported sender, the
 * location and the message text, makes the line clickable to teleport to the sender, and
 * broadcasts it through the core protocol manager. Any other argument count does nothing, and the
 * command always returns true.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.protocol.packet.moderation.ModerationMessagePacket;
import io.lorlaria.core.api.report.ChatReportManager;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatReportCommand extends Command {
    private final HBukkit hBukkit;

    public ChatReportCommand(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        // Assumes the sender is a player; the wrapper's unique id is the key for both the
        // confirmation call and the report call.
        HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(input.getPlayer());
        ChatReportManager reportManager = hBukkit.getChatReportManager();

        if(input.getArgs().length == 1) {
            // The last argument is the command the confirmation offers: the same first argument
            // followed by "yes", which, when run, lands in the two-argument branch below.
            BaseComponent[] reportConfirmation = reportManager.getReportConfirmation(
                    hPlayer.getPlayerUniqueId(),
                    input.getArgs()[0],
                    "/pcr2 " + input.getArgs()[0] + " yes"
            );

            // A null confirmation means nothing is sent, and the command still returns true.
            if(reportConfirmation != null) {
                input.getPlayer().spigot().sendMessage(reportConfirmation);
            }
        } else if(input.getArgs().length == 2 && input.getArgs()[1].equals("yes")) {
            ChatReportManager.ReportAction reportAction = reportManager.reportMessage(
                    hPlayer.getPlayerUniqueId(),
                    input.getArgs()[0]
            );

            // Either part of the returned action may be null, so each part is checked and used on
            // its own.
            if(reportAction != null) {
                if(reportAction.getReturnComponent() != null) {
                    input.getPlayer().spigot().sendMessage(reportAction.getReturnComponent());
                }

                if(reportAction.getChatMessage() != null) {
                    // The reported sender's loaded model supplies the name used in both the
                    // teleport command and the broadcast text.
                    PlayerModel otherPlayerModel = hBukkit.getLoadedPlayerModel(reportAction.getChatMessage().getSenderId());

                    ClickEvent clickEvent = new ClickEvent(
                            ClickEvent.Action.RUN_COMMAND,
                            "/gtp " + otherPlayerModel.getPlayerName()
                    );

                    HoverEvent hoverEvent = new HoverEvent(
                            HoverEvent.Action.SHOW_TEXT,
                            TextComponent.fromLegacyText("§eCliquez-ici pour vous téléporter !")
                    );

                    // The location loses its "CHAT:" prefix before display, so a location of
                    // "CHAT:global" is shown as "global".
                    BaseComponent[] components = TextComponent.fromLegacyText(
                            "§8(§6§lChat§8) " +
                            "§e" + hPlayer.getRealName() + " §7a signalé §c" + otherPlayerModel.getPlayerName() + " " +
                            "§8§o(§a§o" + reportAction.getChatMessage().getMessageLocation().replace("CHAT:", "") + "§8§o) §8» " +
                            "\"§b" + reportAction.getChatMessage().getMessage() + "§7\"."
                    );

                    // Legacy text is split into one component per formatting run, so the click and
                    // hover events are set on every component to make the whole line clickable.
                    for(BaseComponent component : components) {
                        component.setClickEvent(clickEvent);
                        component.setHoverEvent(hoverEvent);
                    }

                    CoreAPI.getProtocolManager().broadcast(
                            new ModerationMessagePacket(components)
                    );
                }
            }
        }

        return true;
    }
}
