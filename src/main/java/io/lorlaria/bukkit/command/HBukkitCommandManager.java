/*
 * Registers commands with the server through NMS by wrapping each command in a BukkitCommand whose
 * execute calls back into this manager, and keeps its own case-insensitive map of names to
 * commands. Execution checks permissions, then walks the arguments left to right: each one that
 * names a subcommand or one of its aliases moves the call down one level with the next index. At
 * the last level it builds a BukkitCommandInput, may show help instead of running, and turns
 * thrown exceptions into chat messages. Help output lists subcommands and alternatives across
 * pages, and suggests close spellings for an unknown subcommand.
 */
package io.lorlaria.bukkit.command;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.command.AlternativesCommand;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.CommandManager;
import io.lorlaria.bukkit.api.command.argument.CommandArgument;
import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;
import io.lorlaria.bukkit.api.command.exception.NotEnoughArgumentsCommandException;
import io.lorlaria.bukkit.api.common.MColor;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.bukkit.command.defaults.ChatReportCommand;
import io.lorlaria.bukkit.command.defaults.DebugCommand;
import io.lorlaria.bukkit.command.defaults.EmptyCommand;
import io.lorlaria.bukkit.command.defaults.HelpCommand;
import io.lorlaria.bukkit.command.defaults.OpMeCommand;
import io.lorlaria.bukkit.command.defaults.SetSlotsCommand;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.util.LevenshteinDistance;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.spigotmc.SpigotConfig;

public class HBukkitCommandManager implements CommandManager {

    private final HBukkit hBukkit;
    /**
     * Keys are compared by their lower-case form, so "Help" and "help" are one key. A second
     * registration whose name differs only in case replaces the stored command. Iteration is
     * alphabetical, ignoring case.
     */
    private final Map<String, io.lorlaria.bukkit.api.command.Command> registeredCommands = new TreeMap<>(Comparator.comparing(String::toLowerCase));

    /**
     * Every built-in command is registered here, so NMS access must already work when the manager
     * is constructed.
     */
    public HBukkitCommandManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;

        registerCommand("help", new HelpCommand(hBukkit), "aide", "h", "?");
        registerCommand("pcr2", new ChatReportCommand(hBukkit));
        registerCommand("setslots", new SetSlotsCommand());
        registerCommand("apidebug", new DebugCommand());
        registerCommand("opme", new OpMeCommand());
        registerCommand("msg", new EmptyCommand("MP", "Envoyer des messages privés"), "m", "tell");
        registerCommand("ignore", new EmptyCommand("Ignorer", "Ignorer les MP d'un joueur"));
        registerCommand("lobby", new EmptyCommand("Lobby", "Retourner sur le lobby"), "hub");
        registerCommand("gtp", new EmptyCommand("GTP", "Téléportation inter-serveur à un joueur", Perm.GTP_COMMAND), "ptp");
        registerCommand("connect", new EmptyCommand("Connect", "Téléportation inter-serveurs", Perm.CONNECT_COMMAND), "stp");

        registerCommand("kick", new EmptyCommand("Kick", "Éjecter un joueur", Perm.KICK_COMMAND));
        registerCommand("mute", new EmptyCommand("Mute", "Rendre un joueur muet", Perm.MUTE_COMMAND));
        registerCommand("ban", new EmptyCommand("Ban", "Bannir un joueur", Perm.BAN_COMMAND));
        registerCommand("lookup", new EmptyCommand("Lookup", "Afficher les informations d'un joueur", Perm.LOOKUP_COMMAND), "seen");
        registerCommand("cronos", new EmptyCommand("Sanction", "Sanctionner un joueur", Perm.CRONOS_COMMAND), "sanction", "ss");

        registerCommand("partner", new EmptyCommand("Partner", "Lister et communiquer avec les joueurs spéciaux.", Perm.PARTNER_COMMAND));
        registerCommand("staff", new EmptyCommand("Staff", "Lister et communiquer avec le staff.", Perm.STAFF_COMMAND));
        registerCommand("moderation", new EmptyCommand("Moderation", "Lister et communiquer avec la modération.", Perm.MODERATION_COMMAND));
        registerCommand("build", new EmptyCommand("Build", "Accéder au serveur de construction.", Perm.BUILD_COMMAND));
    }

    @Override
    public void registerCommand(String name, io.lorlaria.bukkit.api.command.Command command, String... aliases) {
        // The usage string is "/" + name + " " + the argument help, for example "/setslots "
        // followed by whatever getArgumentsHelp returns. A null description becomes "".
        org.bukkit.command.Command bukkitCommand = new BukkitCommand(
                name,
                command.getDescription() != null ? command.getDescription() : "",
                "/" + name + " " + command.getArgumentsHelp(),
                Arrays.asList(aliases)
        )  {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // Each dispatch starts at index 0, so the first argument is the first one tried as
                // a subcommand name.
                return HBukkitCommandManager.this.execute(
                        command,
                        sender,
                        commandLabel,
                        args,
                        0
                );
            }
        };
        // The command is handed to the server first and only then recorded in the map that
        // getRegisteredCommands exposes.
        NMS.getMiscAccess().registerCommand(bukkitCommand);
        registeredCommands.put(name, command);
    }

    @Override
    public void unregisterCommand(String name) {
        NMS.getMiscAccess().unregisterCommand(name);
        // Because of the map's comparator, removing "HELP" also removes an entry stored as "help".
        registeredCommands.remove(name);
    }

    public Map<String, io.lorlaria.bukkit.api.command.Command> getRegisteredCommands() {
        // Read-only view backed by the live map, so later registrations and removals show through
        // it.
        return Collections.unmodifiableMap(this.registeredCommands);
    }

    // Commands utilities

    /**
     * Cherche tout les sous-commandes similaires à un argument donné.
     *
     * @param command {@link io.lorlaria.bukkit.api.command.Command} ciblée
     * @param arg Argument actuel ne correspondant à aucune sous-commande
     * @return Les sous-commandes similaires à l'argument actuel
     */
    private List<String> findPossibleMatches(io.lorlaria.bukkit.api.command.Command command, String arg) {
        List<String> possibles = new ArrayList<>();
        // The allowed distance grows with the argument's length. A 10-letter argument gives 10/5+3
        // = 5, so matches need a distance of 4 or less. A 3-letter argument gives 3, so it needs 2
        // or less.
        int maxDistance = arg.length() / 5 + 3;

        // Each key and each of its aliases is tested separately, so one subcommand can be
        // suggested under several spellings.
        for (Map.Entry<String, String[]> entry : command.getSubCommandsAliases().entrySet()) {
            findPossibleMatchesValue(possibles, maxDistance, arg, entry.getKey());

            for (String subCommand : entry.getValue()) {
                findPossibleMatchesValue(possibles, maxDistance, arg, subCommand);
            }
        }

        return possibles;
    }

    private void findPossibleMatchesValue(List<String> possibles, int maxDistance, String arg, String subCommand) {
        // Cheap filters run before the distance computation: the candidate must start with the
        // same character, and the argument may be at most 2 characters longer. For example,
        // "setslots" (8) against "set" (3) is rejected because 8 > 5.
        if (arg.charAt(0) != subCommand.charAt(0)) return;
        if (arg.length() > subCommand.length() + 2) return;
        if (LevenshteinDistance.computeDamerauLevenshteinDistance(arg, subCommand) < maxDistance) {
            possibles.add(subCommand);
        }
    }

    /**
     * Affiche l'aide de la commande demandée par l'utilisateur.
     *
     * @param command Commande ciblée
     * @param input {@link CommandInput} de l'utilisateur
     * @return Vrai si l'aide a été affichée correctement
     */
    @Override
    public boolean displayCommandHelp(io.lorlaria.bukkit.api.command.Command command, CommandInput input) {
        int helpPage = 1;
        // For commands that are not AlternativesCommand, any first argument other than help/aide
        // is reported as an unknown subcommand. The method stops there and returns false without
        // printing the help list.
        if (input.hasArg(0) && !(command instanceof AlternativesCommand)) {
            if (!input.getArgStr(0).equalsIgnoreCase("help") && !input.getArgStr(0).equalsIgnoreCase("aide")) {
                String subCommand = input.getArgStr(0).toLowerCase();

                // Recherche des sous commandes similaires
                List<String> possibles = findPossibleMatches(command, subCommand);

                input.getSender().sendMessage(
                        command.getNewResponseBuilder().appendLegacy(
                                MColor.ERROR_COLOR + "La sous-commande " +
                                MColor.ERROR_QUOTE + MColor.ERROR_ARG + subCommand + MColor.ERROR_QUOTE + MColor.ERROR_COLOR +
                                " n'existe pas.")
                            .toString()
                );
                // Suggestions rebuild the typed command without its first character, print a
                // coloured "/" in front, and add the suggested name.
                if (possibles.size() > 0) {
                    input.getSender().sendMessage("");
                    input.getSender().sendMessage(MColor.INFO_SQUARE + "Peut-être vouliez-vous écrire :");
                    for (String possible : possibles) {
                        input.getSender().sendMessage("  " + MColor.BULLET + MColor.LABEL + "/" +
                                MColor.IMPORTANT + input.getFullCommandStr().substring(1) + " " + possible);
                    }
                }

                input.getSender().sendMessage("");
                input.getSender().sendMessage(MColor.INFO_SQUARE + "Pour afficher l'aide, faites : "
                        + MColor.LABEL + "/" + MColor.IMPORTANT + input.getFullCommandStr().substring(1) + " help" + MColor.INFO + ".");

                return false;
            }

            // Only after help/aide is the second argument read as a page number. Non-numeric text
            // aborts with an error and a hint for page one.
            if (input.hasArg(1)) {
                try {
                    helpPage = Integer.parseInt(input.getArgStr(1));
                } catch (NumberFormatException exception) {
                    input.getSender().sendMessage(MColor.ERROR + "La page " + MColor.ERROR_QUOTE + MColor.ERROR_ARG +
                            input.getArgStr(1) + MColor.ERROR_QUOTE + MColor.ERROR_COLOR + " n'existe pas.");
                    input.getSender().sendMessage(MColor.INFO_SQUARE + "Pour afficher la première page, faites : "
                            + MColor.LABEL + "/" + MColor.IMPORTANT + input.getFullCommandStr().substring(1) + " help");
                    return false;
                }
            }
        }

        Set<Map.Entry<String, io.lorlaria.bukkit.api.command.Command>> subCommands = command.getSubCommands().entrySet();
        // Alternatives are added with a null key so the listing loop prints them without a
        // subcommand name. The entries are copied into a LinkedHashSet so the command's own map is
        // not changed, and the real subcommands stay listed before the alternatives.
        if (command instanceof AlternativesCommand) {
            subCommands = new LinkedHashSet<>(subCommands);
            for (AlternativesCommand.AlternativeCommand alternativeCommand : ((AlternativesCommand) command).getAlternativeCommands()) {
                subCommands.add(new AbstractMap.SimpleEntry<>(null, alternativeCommand.getCommand()));
            }
        }

        int iShift = 0;
        // When the command itself takes arguments, its own usage line fills the first slot of page
        // one. Every subcommand position is then shifted by one.
        if (command.getArguments().size() != 0) iShift = 1;

        int maxPages = 1;
        int itemsPerPages = 6;

        // If everything fits in 7 lines, there is one page of 7. Otherwise pages hold 6 lines and
        // maxPages is the ceiling of total/6. For example, 12 subcommands plus the usage line make
        // 13 items, and 1 + 12/6 = 3 pages.
        if (subCommands.size() + iShift <= itemsPerPages + 1) {
            itemsPerPages++;
        } else {
            maxPages = 1 + ((subCommands.size() + iShift - 1) / itemsPerPages);
        }

        // A page past the end prints nothing from the list. The sender is told the last valid page
        // number and the method returns false.
        if (helpPage > maxPages) {
            helpPage = maxPages;
            input.getSender().sendMessage(MColor.ERROR + "La page spécifiée est introuvable.");
            input.getSender().sendMessage(MColor.INFO_SQUARE + "Faites : " + MColor.LABEL + "/" +
                    MColor.IMPORTANT + input.getFullCommandStr().substring(1) + " help " + MColor.LABEL + helpPage);
            return false;
        }

        TextBuilder text = new TextBuilder(DefaultTextThemes.COMMANDS);
        text.hr(
                "Aide" +
                (command.getName() != null && !command.getName().isEmpty() ? (MColor.LABEL + " > " + MColor.IMPORTANT + command.getName()) : "")
        );

        // The usage line appears only on page one, matching the slot reserved by iShift.
        if (iShift >= 1 && helpPage == 1) {
            text.append(" ").list().info("/").strong(input.getFullCommandStr().substring(1));

            String argumentsHelp = command.getArgumentsHelp();
            if (!argumentsHelp.isEmpty()) {
                text.info(" ");
                text.append(argumentsHelp);
            }

            if (command.getDescription() != null && !command.getDescription().isEmpty()) {
                text.dash();
                text.reset();
                text.appendLegacy(command.getDescription()).append(".");
            }

            text.nl();
        }

        int i = 0;
        for (Map.Entry<String, io.lorlaria.bukkit.api.command.Command> entry : subCommands) {
            // i + iShift is the item's overall position. It is printed only when it lies in
            // [(page-1)*size, page*size). For example, on page 2 with size 6 and a shift of 1,
            // positions 6 to 11 print, which are subcommands i = 5 to 10. The loop breaks once
            // that range is passed.
            if (i + iShift >= helpPage * itemsPerPages) break;
            if (i + iShift >= (helpPage - 1) * itemsPerPages) {

                text.append(" ").list().info("/").strong(input.getFullCommandStr().substring(1));

                if (entry.getKey() != null) {
                    text.strong(" ");
                    // Picks the shortest alias; ties keep the first one because the comparison is
                    // strict.
                    String[] aliases = command.getSubCommandsAliases().get(entry.getKey());
                    String minAlias = null;
                    if (aliases != null && aliases.length > 0) {
                        int minAliasLen = 0;
                        for (String alias : aliases) {
                            if (minAlias == null || alias.length() < minAliasLen) {
                                minAliasLen = alias.length();
                                minAlias = alias;
                            }
                        }
                    }

                    // The alias is shown as "name/alias" only when it is under 3 characters and no
                    // longer than the name. For example, "list" with aliases {"ls","l"} prints
                    // "list/l".
                    if (minAlias != null && (minAlias.length() < 3 && minAlias.length() <= entry.getKey().length())) {
                        text.append(entry.getKey()).append("/").append(minAlias);
                    } else {
                        text.append(entry.getKey());
                    }
                }

                String argumentsHelp = entry.getValue().getArgumentsHelp();
                if (!argumentsHelp.isEmpty()) {
                    text.info(" ");
                    text.info(argumentsHelp);
                }

                // Only null is checked here, so an empty description still prints a dash and ".".
                if (entry.getValue().getDescription() != null) {
                    text.dash();
                    text.reset(entry.getValue().getDescription() + ".");
                }
                text.nl();
            }
            i++;
        }

        // The footer appears only when there are several pages, and the next-page hint is left off
        // the last page.
        if (maxPages > 1) {
            text.nl();
            text.reset("  Page ");
            text.light(String.valueOf(helpPage));
            text.append(ChatColor.DARK_GRAY, "/");
            text.light(String.valueOf(maxPages));

            if (helpPage < maxPages) {
                text.dash().reset("Page suivante : ");
                text.info("/").strong(input.getFullCommandStr().substring(1));
                text.append(" help ");
                text.info(String.valueOf(helpPage + 1));
            }
            text.nl();
        }

        text.hr();

        input.getSender().sendMessage(text.toString());

        return true;
    }

    /**
     * Execute une commande donnée pour un sender donné.
     *
     * @param command Commande à exécuter
     * @param sender Utilisateur ayant exécuté la commande
     * @param commandLabel Label de la commande saisie
     * @param args Arguments de la commande saisie
     * @param index Index de l'argument utilisé par la sous-commande
     * @return Vrai si la commande s'est exécutée correctement
     */
    public boolean execute(io.lorlaria.bukkit.api.command.Command command, CommandSender sender, String commandLabel, String[] args, int index) {

        // Vérifie les permissions du sender
        if (command.getPermission() != null) {

            // Players are checked against the HPlayer permission. On failure they get the server's
            // unknown-command message, so the command looks as if it does not exist.
            if (sender instanceof Player) {

                if (!hBukkit.getPlayerManager().getHPlayer((Player) sender).hasPermission(command.getPermission())) {
                    sender.sendMessage(SpigotConfig.unknownCommandMessage);
                    return false;
                }

            } else if (!(sender instanceof ConsoleCommandSender)) {
                sender.sendMessage(MColor.ERROR + "Vous n'avez pas la permission d'exécuter cette commande.");
                return false;
            }

        }

        // Only the lower-cased argument is compared, with exact equals. Keys and aliases therefore
        // only match when they are stored in lower case. For example, "/cmd Add x" with a
        // subcommand "add" recurses with index 1.
        if (index < args.length) {
            String subCmd = args[index].toLowerCase();

            for (Map.Entry<String, String[]> e : command.getSubCommandsAliases().entrySet()) {
                if (e.getKey().equals(subCmd))
                    return execute(command.getSubCommands().get(e.getKey()), sender, commandLabel, args, index + 1);

                for (String str : e.getValue()) {
                    if (str.equals(subCmd))
                        return execute(command.getSubCommands().get(e.getKey()), sender, commandLabel, args, index + 1);
                }
            }
        }

        // Initialise les informations contextuelles.
        BukkitCommandInput input = new BukkitCommandInput(command, sender, commandLabel, args, index);
        // The input receives the index reached by subcommand matching, not the raw argument count.
        try {
            CommandArgument<?> firstArgType = command.getArgument(0);
            if (firstArgType != null) {
                // The help shortcut applies only when the first argument is optional and
                // subcommands exist. In that case a missing argument or help/aide shows help
                // instead of running the command.
                if (firstArgType.isOptional() && command.getSubCommands().size() > 0) {
                    if (!input.hasArg(0)) {
                        return command.displayHelp(input);
                    }

                    String firstArg = input.getArgStr(0);

                    if (firstArg.equalsIgnoreCase("help") || firstArg.equalsIgnoreCase("aide")) {
                        return command.displayHelp(input);
                    }
                }
            }

            return command.run(input);
        } catch (InvalidArgumentTypeCommandException exception) {
            sender.sendMessage(ChatColor.RED + "Erreur : `" + exception.getArg() + "` n'est pas une valeur correcte. Vous devez indiquer : " + exception.getArgType().getName(sender));
        } catch (NotEnoughArgumentsCommandException exception) {
            // Index 0 means not even the first required argument was given. That is treated as a
            // request for usage, so the usage line is shown as plain information and the method
            // returns true.
            if (exception.getIndex() == 0) {
                TextBuilder text = new TextBuilder(DefaultTextThemes.COMMANDS);
                text.square().reset("Utilisation : ")
                        .info("/")
                        .strong(input.getFullCommandStr().substring(1));

                String argumentsHelp = command.getArgumentsHelp();
                if (!argumentsHelp.isEmpty()) {
                    text.info(" ");
                    text.info(argumentsHelp);
                }

                if (command.getDescription() != null && !command.getDescription().isEmpty()) {
                    text.dash();
                    text.reset(command.getDescription()).append(".");
                }

                sender.sendMessage(text.toString());

                return true;
            }
            // When some but not all arguments were given, an error is shown followed by the usage
            // line, and the method falls through to return false.
            sender.sendMessage(MColor.ERROR + "Il manque des arguments obligatoires.");
            sender.sendMessage(MColor.INFO_SQUARE + "Utilisation : " +
                            MColor.LABEL + "/" + MColor.IMPORTANT + input.getFullCommandStr().substring(1) +
                            MColor.LABEL + " " + command.getArgumentsHelp());
        } catch (CommandException exception) {
            sender.sendMessage(command.getNewResponseBuilder().appendLegacy(ChatColor.RED + exception.getMessage()).toString());
        } catch (Exception exception) {
            // Any other exception is printed to standard error, and the sender sees only the
            // exception's class name.
            exception.printStackTrace();
            sender.sendMessage(MColor.ERROR + "Une erreur est survenue pendant l'exécution de la commande " +
                    MColor.INFO + "(" + MColor.ERROR_ARG + exception.getClass().getName() + MColor.INFO + ")" + MColor.ERROR_COLOR + ".");
        }

        // Every handled exception path except the index-0 usage case ends here with false.
        return false;
    }

}
