/*
 * Lists, a page at a time, every registered command that has both a name and a description and
 * that the sender may use. The optional page argument defaults to 1. A page below 1 or above the
 * page count gets an error that points to a valid page. The entries are built into one text and
 * cut into pages by ChatPaginator. The chosen page is then framed with a header, a page counter
 * and, when more pages follow, a hint for the next one.
 */
package io.lorlaria.bukkit.command.defaults;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.type.IntArgType;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.ChatPaginator;

public class HelpCommand extends Command {
    private final HBukkit hBukkit;

    public HelpCommand(HBukkit hBukkit) {
        super("Aide", "Afficher la liste des commandes");
        this.hBukkit = hBukkit;
        addArgument(IntArgType.get(), "page").setOptional(true);
    }

    @Override
    public boolean run(CommandInput input) throws Exception {
        int currentPage = 1;
        if(input.hasArg(0)) {
            currentPage = input.getArg(0);
        }

        // This is checked before the list is built, since the lowest valid page needs no count;
        // the error's hint suggests page 1.
        if(currentPage < 1) {
            input.getSender().sendMessage(getNewResponseBuilder()
                    .color(ChatColor.RED).append("La page spécifiée est introuvable.")
                    .color(ChatColor.DARK_GRAY).append(" (").info("/").strong(input.getFullCommandStr().substring(1))
                    .append(" ").info("1").color(ChatColor.DARK_GRAY).append(")")
                    .toString());
            return true;
        }

        // Stays null for non-player senders such as the console, so the permission check below
        // lets them see every command.
        HPlayer hPlayer = null;
        if(input.getSender() instanceof Player) {
            hPlayer = HAPI.getPlayerManager().getHPlayer(input.getPlayer());
        }

        TextBuilder text = new TextBuilder(DefaultTextThemes.COMMANDS);

        // The map key, not the command's own name, is what appears after the slash in each entry.
        for(Map.Entry<String, Command> entry : this.hBukkit.getCommandManager().getRegisteredCommands().entrySet()) {
            if(entry.getValue().getName() != null && entry.getValue().getDescription() != null) {
                Perm perm = entry.getValue().getPermission();
                if(perm != null && hPlayer != null && !hPlayer.hasPermission(perm)) {
                    continue;
                }

                text.append(" ").list().info("/").strong(entry.getKey())
                        .dash().reset(entry.getValue().getDescription()).append(".").nl();
            }
        }

        // Pages are 55 characters wide and 7 lines high. For example, 15 entries that each fit on
        // one line give 15 / 7 = 2 full pages plus 1 partial page, so 3 pages.
        ChatPaginator.ChatPage page = ChatPaginator.paginate(text.toString(), currentPage, 55, 7);
        // Compares the requested page rather than the returned page number, because the paginator
        // clamps an out-of-range request to the last page; the error's hint points at that last
        // page.
        if(currentPage > page.getTotalPages()) {
            input.getSender().sendMessage(getNewResponseBuilder()
                    .color(ChatColor.RED).append("La page spécifiée est introuvable.")
                    .color(ChatColor.DARK_GRAY).append(" (").info("/").strong(input.getFullCommandStr().substring(1))
                    .append(" ").info(String.valueOf(page.getTotalPages())).color(ChatColor.DARK_GRAY).append(")")
                    .toString());
            return true;
        }

        TextBuilder textBuilder = new TextBuilder(DefaultTextThemes.COMMANDS);
        textBuilder.nl();
        textBuilder.hr("Aide Commandes");
        textBuilder.reset();

        for(String line : page.getLines()) {
            textBuilder.append(line).nl();
        }

        textBuilder.nl();
        textBuilder.reset("  Page ").light(String.valueOf(page.getPageNumber()))
                .append(ChatColor.DARK_GRAY, "/").light(String.valueOf(page.getTotalPages()));

        // The next-page hint is added only before the last page. For example, page 2 of 3 suggests
        // page 3, and page 3 of 3 adds no hint.
        if(page.getPageNumber() < page.getTotalPages()) {
            textBuilder.dash().reset("Page suivante : ")
                    .info("/").strong(input.getCommandStr())
                    .append(" ").info(String.valueOf(page.getPageNumber() + 1));
        }

        textBuilder.nl();
        textBuilder.hr();
        input.getSender().sendMessage(textBuilder.toString());

        return true;
    }
}
