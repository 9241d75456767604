/*
 * Turns on event debugging through DebugTool for holders of the debug permission and reports
 * whether this call enabled it; a false result from registerEventDebug means it was already on.
 * This command only enables debugging.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.util.debug.DebugTool;
import io.lorlaria.core.api.player.Perm;

public class DebugCommand extends Command {
    public DebugCommand() {
        super("Debug", "Activer le mode débug.");
        setPermission(Perm.DEBUG_COMMAND);
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        if(DebugTool.registerEventDebug()) {
            input.getSender().sendMessage("DebugEvent enabled!");
        } else {
            input.getSender().sendMessage("DebugEvent already enabled!");
        }
        return true;
    }
}
