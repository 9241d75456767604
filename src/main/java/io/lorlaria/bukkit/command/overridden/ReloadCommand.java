/*
 * Handles the reload command by refusing it. Non-operator players get the server's unknown-command
 * text; everyone else, the console included, gets a French error naming the label that was typed.
 * No reload work is ever done.
 */
package io.lorlaria.bukkit.command.overridden;

import io.lorlaria.bukkit.api.common.MColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.spigotmc.SpigotConfig;

/**
 * This replaces the server's reload, which is never run: LorlariaBukkit's HAPI, CoreAPI and I18n
 * can be set only once per JVM, and disabling the plugin stops the server. Players who are not
 * operators get the unknown-command message, so the command looks absent to them; the others are
 * told that a restart is needed.
 */
public class ReloadCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are screened; the console and command blocks are not Players, so they
        // always reach the restart notice.
        if (sender instanceof Player && !sender.isOp()) {
            sender.sendMessage(SpigotConfig.unknownCommandMessage);
            // Same as PluginsCommand: false also lets Bukkit send the command's usage text, if one
            // is set.
            return false;
        }

        // Using the label echoes back the alias the sender actually typed.
        sender.sendMessage(MColor.ERROR + "Le rechargement du serveur (/" + label + ") n'est pas supporté. "
                + "Redémarrez le serveur pour appliquer vos modifications.");
        return true;
    }
}
