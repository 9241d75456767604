/*
 * Toggles the player's operator status and tells them the new state. The required permission is
 * fixed once, when the command object is built: development servers check a separate permission
 * from all other environments.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import org.bukkit.entity.Player;

public class OpMeCommand extends Command {
    public OpMeCommand() {
        super("OpMe", "Activer/Désactiver le mode OP");
        if(HAPI.getServerManager().getEnvironment() == ServerEnvironment.DEVELOPMENT) {
            setPermission(Perm.OP_ME_DEV_COMMAND);
        } else {
            setPermission(Perm.OP_ME_COMMAND);
        }
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        // Needs a player sender, since operator status is toggled on the player.
        Player player = input.getPlayer();
        player.setOp(!player.isOp());
        TextBuilder text = getNewResponseBuilder().reset("Opérateur : ")
                .appendLegacy(player.isOp() ? ChatColor.GREEN + "Activé" : ChatColor.RED + "Désactivé");
        player.sendMessage(text.toString());
        return true;
    }
}
