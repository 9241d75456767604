/*
 * Intercepts player commands before the server dispatches them. For the plugins/version/debug
 * family and for reload/rl, it cancels the event and runs a replacement executor on the words
 * after the label.
 */
package io.lorlaria.bukkit.command;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.addons.AddonsLoader;
import io.lorlaria.bukkit.command.overridden.PluginsCommand;
import io.lorlaria.bukkit.command.overridden.ReloadCommand;

import java.util.Arrays;

import org.bukkit.command.CommandExecutor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Listener spécial permet de redéfinir certaines commandes par défaut.
 */
public class OverrideDefaultCommandsListener implements Listener {

    private final CommandExecutor pluginsCommand;
    private final CommandExecutor reloadCommand;

    public OverrideDefaultCommandsListener(HBukkit hBukkit, AddonsLoader addonsLoader) {
        pluginsCommand = new PluginsCommand(hBukkit, addonsLoader);
        reloadCommand = new ReloadCommand();
    }

    /**
     * With ignoreCancelled set, commands already cancelled by another listener are not replaced.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Split on single spaces; the first character is dropped and the label lower-cased. For
        // example, "/PL foo" gives cmd "pl" and args ["foo"].
        String[] args = event.getMessage().split(" ");
        String cmd = args[0].substring(1).toLowerCase();

        if (cmd.equals("plugins") || cmd.equals("pl") ||
                cmd.equals("version") || cmd.equals("ver") ||
                cmd.equals("debug") || cmd.equals("dev") ||
                cmd.equals("icanhasbukkit")) {

            runCommand(event, cmd, args, pluginsCommand);

        } else if (cmd.equals("reload") || cmd.equals("rl")) {

            runCommand(event, cmd, args, reloadCommand);

        }
    }

    private void runCommand(PlayerCommandPreprocessEvent event, String cmdLabel, String[] args, CommandExecutor command) {
        // Cancelling first stops the server's own command from running as well. The executor
        // receives a null Command, so it cannot depend on that parameter.
        event.setCancelled(true);

        command.onCommand(
                event.getPlayer(),
                null,
                cmdLabel,
                Arrays.copyOfRange(args, 1, args.length)
        );
    }

}
