/*
 * Sets the server's maximum player count from a required integer argument and confirms the value
 * to the sender.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.type.IntArgType;
import io.lorlaria.core.api.player.Perm;

public class SetSlotsCommand extends Command {
    public SetSlotsCommand() {
        super("SetSlots", "Changer le nombre de slots");
        setPermission(Perm.SET_SLOTS_COMMAND);
        addArgument(IntArgType.get(), "slots");
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        // The parsed integer is passed to setMaxPlayers as is; this method applies no bounds of
        // its own.
        int slots = input.getArg(0);
        HAPI.getServerData().setMaxPlayers(slots);
        input.getSender().sendMessage(getNewResponseBuilder()
                .reset("Nombre de slots défini à ").info(String.valueOf(slots)).reset(".").toString());
        return true;
    }
}
