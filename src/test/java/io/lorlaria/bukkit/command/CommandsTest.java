/*
 * Types commands at the console or as players and compares the text sent back, with colours
 * stripped, against the expected French answers. The console, chat and join helpers are static and
 * read the static server field, which is how OverriddenCommandsTest reuses them after setting that
 * field. Restricted players show what a sender without nodes sees: commands they may not use
 * either vanish from help or answer as unknown. Each test quits the players it joined, and
 * withWarp unregisters its command, so tests can run in any order on the shared server.
 */
package io.lorlaria.bukkit.command;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.type.IntArgType;
import io.lorlaria.core.api.model.player.modules.PermissionModule;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spigotmc.SpigotConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The commands LorlariaBukkit registers (HBukkitCommandManager), typed at the console or by players. */
class CommandsTest {

    /**
     * Package-visible and not final so OverriddenCommandsTest can assign it before calling the
     * helpers.
     */
    static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
    }

    /** What the console is sent while it runs the line, colours stripped, one string. */
    static String console(String line) {
        // The console sender's messages are never cleared, so they are counted before the line and
        // only the newer ones are returned.
        int from = server.getConsoleSender().getMessages().size();
        server.console(line);
        List<String> all = server.getConsoleSender().getMessages();
        return ChatColor.stripColor(String.join("\n", all.subList(from, all.size())));
    }

    /** What the player is sent while typing the line, colours stripped, one string. */
    static String chat(CraftPlayer player, String line) {
        // The player's received list is emptied first, so the result holds only the answer to this
        // line.
        player.clearReceived();
        server.chat(player.getName(), line);
        return ChatColor.stripColor(String.join("\n", player.getMessages()));
    }

    /**
     * Joins a player; without data everyone has "*", so a restricted one keeps only the given nodes
     * (and bypass.chat.restriction, so that it may type commands in a row).
     */
    static CraftPlayer join(String name, boolean restricted, String... nodes) {
        CraftPlayer player = server.join(name);
        server.waitTicks(2);
        if (restricted) server.runSync(() -> {
            PermissionModule permissions = HAPI.getPlayerManager().getHPlayer(player).getPlayerModel().permissions();
            permissions.getCustomPermissions().addAll(List.of("-*", "bypass.chat.restriction"));
            permissions.getCustomPermissions().addAll(List.of(nodes));
            // refresh runs after both additions, on the server thread, so the next command is
            // checked against "-*" plus the given nodes.
            permissions.refresh();
        });
        return player;
    }

    @Test
    void helpListsTheCommandsTheSenderMayUsePaginated() {
        String first = console("help");
        // The console may use every command, and they fill three pages; page 1 ends with the hint
        // pointing to page 2.
        assertTrue(first.contains("Aide Commandes") && first.contains("/apidebug - Activer le mode débug") && first.contains("Page 1/3 - Page suivante : /help 2"), first);
        String third = console("help 3");
        assertTrue(third.contains("/setslots - Changer le nombre de slots") && third.contains("Page 3/3"), third);

        CraftPlayer player = join("HelpUser", true);
        String own = chat(player, "/? 1");
        // "/?" works as help; a restricted player without nodes sees a single page without any of
        // the staff commands.
        assertTrue(own.contains("/help") && own.contains("/msg") && own.contains("Page 1/1"), own);
        assertFalse(own.contains("/ban") || own.contains("/setslots") || own.contains("/apidebug"), own);
        server.quit("HelpUser");
    }

    @Test
    void setSlotsSetsTheServerDataMaxPlayers() {
        assertEquals("(SetSlots) Nombre de slots défini à 50.", console("setslots 50"));
        assertEquals(50, (int) server.callSync(() -> HAPI.getServerData().getMaxPlayers()));
    }

    @Test
    void opMeTogglesOperator() {
        CraftPlayer player = join("OpMeUser", false);
        assertEquals("(OpMe) Opérateur : Activé", chat(player, "/opme"));
        assertTrue(player.isOp());
        assertEquals("(OpMe) Opérateur : Désactivé", chat(player, "/opme"));
        assertFalse(player.isOp());
        server.quit("OpMeUser");
    }

    @Test
    void apiDebugPrintsEventsAndCountsPackets() {
        // Thread-safe lists, because server threads add to them while the test thread reads.
        List<String> printed = new CopyOnWriteArrayList<>();
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        PrintStream stdout = System.out;
        // The real stdout is wrapped so lines still print; event traces go to stdout and packet
        // counts to the server logger, so both are captured.
        System.setOut(new PrintStream(stdout, true) {
            @Override
            public void println(String line) {
                printed.add(line);
                super.println(line);
            }
        });
        server.getLogger().addHandler(handler);
        try {
            assertEquals("DebugEvent enabled!", console("apidebug"));
            CraftPlayer player = join("Debugged", false);
            chat(player, "/help");
            assertTrue(printed.contains("[EventDebug] PlayerCommandPreprocessEvent: Debugged, false/false"), printed::toString);
            Predicate<String> counted = line -> line.contains("Packets player /") && line.contains("\nDebugged:") && line.contains(" - LOGIN = 1");
            // The packet summary is logged periodically, so up to eight waits of 20 ticks are
            // allowed before the final assertion.
            for (int i = 0; i < 8 && logged.stream().noneMatch(counted); i++) server.waitTicks(20);
            assertTrue(logged.stream().anyMatch(counted), logged::toString);
            server.quit("Debugged");
        } finally {
            // Restored even when an assertion fails, so later tests are neither captured nor left
            // printing through the wrapper.
            System.setOut(stdout);
            server.getLogger().removeHandler(handler);
        }
    }

    @Test
    void placeholderCommandsAreListedAndAnswerUnknown() {
        // The three help pages are joined, so every listed command can be searched for in one
        // string.
        String list = console("help 1") + console("help 2") + console("help 3");
        for (String name : List.of("msg", "ignore", "lobby", "gtp", "connect", "kick", "mute", "ban", "lookup", "cronos", "partner", "staff", "moderation", "build")) {
            assertTrue(list.contains("/" + name + " - "), name);
        }
        CraftPlayer player = join("Placeholder", false);
        for (String line : List.of("/msg Bob hi", "/tell Bob hi", "/hub", "/ban Bob", "/ss Bob", "/build")) {
            // Listed commands and aliases such as /tell, /hub and /ss all answer with Spigot's
            // unknown-command message.
            assertEquals(SpigotConfig.unknownCommandMessage, chat(player, line), line);
        }
        server.quit("Placeholder");
    }

    /** Runs the lines at the console while an addon's command "i6warp" (sub-commands teleport/tp <x> <y>, list) is registered. */
    private static String withWarp(String... lines) {
        // warp and list do not override run, while teleport echoes its two int arguments;
        // addSubCommand also registers "tp" as an alias of teleport.
        Command warp = new Command("Warp", "Se téléporter") {
        };
        Command teleport = new Command("Teleport", "Aller à un warp") {
            @Override
            public boolean run(CommandInput input) {
                input.getSender().sendMessage("teleported to " + input.getArg(0) + " " + input.getArg(1));
                return true;
            }
        };
        teleport.addArgument(IntArgType.get(), "x");
        teleport.addArgument(IntArgType.get(), "y");
        warp.addSubCommand("teleport", teleport, "tp");
        warp.addSubCommand("list", new Command("List", "Lister les warps") {
        });
        server.runSync(() -> HAPI.getCommandManager().registerCommand("i6warp", warp));
        try {
            StringBuilder answers = new StringBuilder();
            for (String line : lines) answers.append(console(line)).append('\n');
            return answers.toString();
        } finally {
            // Unregistering in finally keeps i6warp from leaking into other tests even when a line
            // fails.
            server.runSync(() -> HAPI.getCommandManager().unregisterCommand("i6warp"));
        }
    }

    @Test
    void mistypedSubCommandGetsTheClosestSuggestion() {
        String answer = withWarp("i6warp tleport");
        // Only the closest sub-command, teleport, is suggested for "tleport", not list.
        assertTrue(answer.contains("La sous-commande \"tleport\" n'existe pas.") && answer.contains("Peut-être vouliez-vous écrire :")
                && answer.contains("/i6warp teleport") && !answer.contains("/i6warp list"), answer);
    }

    @Test
    void subCommandAliasRunsAndALaterMissingArgumentShowsTheUsage() {
        // "TP" in capitals still runs the alias; with y missing, the usage repeats the alias in
        // lower case, "tp".
        assertEquals("teleported to 1 2\n■ Il manque des arguments obligatoires.\n■ Utilisation : /i6warp tp <x> <y>\n",
                withWarp("i6warp TP 1 2", "i6warp tp 1"));
    }

    @Test
    void chatReportConfirmsThenReportsOnce() {
        CraftPlayer author = join("Reported", true);
        CraftPlayer reporter = join("Reporter", false);
        server.chat("Reported", "hello there");
        // The red mark before the line runs "/pcr2 ID" when clicked.
        BaseComponent mark = reporter.getComponentMessages().get(0)[0].getExtra().get(0);
        // The id is whatever follows "/pcr2 " in the click action.
        String id = mark.getClickEvent().getValue().substring("/pcr2 ".length());

        // Without "yes" the command only asks for confirmation, quoting the author's name and the
        // message.
        String confirmation = chat(reporter, "/pcr2 " + id);
        assertTrue(confirmation.contains("Voulez-vous signaler le message de Reported ?") && confirmation.contains("\"hello there\"") && confirmation.contains("Oui, signaler ce message !"), confirmation);
        assertTrue(chat(reporter, "/pcr2 " + id + " yes").contains("■ Le message a été signalé !"));
        // A second "yes" is refused, the author may not report his own message, and an id that was
        // never issued counts as expired.
        assertTrue(chat(reporter, "/pcr2 " + id + " yes").contains("■ Ce message a déjà été signalé."));
        assertTrue(chat(author, "/pcr2 " + id).contains("■ Vous ne pouvez pas vous signaler vous-même."));
        assertTrue(chat(reporter, "/pcr2 %0-0").contains("■ Ce message a expiré, vous ne pouvez plus le signaler."));
        server.quit("Reported");
        server.quit("Reporter");
    }

    @Test
    void frameworkErrorPaths() {
        // A page number that is not an integer yields a typed error naming the expected kind of
        // value.
        assertEquals("Erreur : `abc` n'est pas une valeur correcte. Vous devez indiquer : nombre entier", console("help abc"));
        // Line breaks are replaced so the two-line usage compares as one string.
        assertEquals("■ Utilisation : /setslots <slots> - Changer le nombre de slots.", console("setslots").replace("\n", " "));
        assertEquals("(OpMe) You must be a player to execute this command", console("opme"));
        CraftPlayer player = join("NoSlots", true);
        // A restricted player without the node gets the unknown-command message, as if setslots
        // did not exist.
        assertEquals(SpigotConfig.unknownCommandMessage, chat(player, "/setslots 10"));
        server.quit("NoSlots");
    }
}
