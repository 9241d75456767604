/*
 * Placeholder command with a name, a description and an optional permission. When run, it does no
 * work of its own and makes the player perform "unknowncommand" followed by the typed command.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.core.api.player.Perm;

public class EmptyCommand extends Command {
    public EmptyCommand(String name, String description) {
        super(name, description);
    }

    public EmptyCommand(String name, String description, Perm permission) {
        super(name, description);
        setPermission(permission);
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        // Needs a player sender, since the redirected command is performed as that player.
        input.getPlayer().performCommand("unknowncommand " + input.getCommandStr());
        return true;
    }
}
