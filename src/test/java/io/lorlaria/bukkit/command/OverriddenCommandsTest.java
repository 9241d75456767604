/*
 * Checks the commands that replace Spigot's own. Every alias of plugins or version shows a debug
 * box listing plugins and addons, reload only answers with a refusal, and whitelist changes the
 * server data. The class reuses CommandsTest's console, chat and join helpers, which read
 * CommandsTest.server, so start sets that field as well. Name lookups for the whitelist are sent
 * to a local HTTP server that finds no one, so only online players can be added.
 */
package io.lorlaria.bukkit.command;

import com.sun.net.httpserver.HttpServer;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.core.api.server.ServerState;
import io.lorlaria.core.api.uuid.UUIDFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spigotmc.SpigotConfig;

import static io.lorlaria.bukkit.command.CommandsTest.chat;
import static io.lorlaria.bukkit.command.CommandsTest.console;
import static io.lorlaria.bukkit.command.CommandsTest.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The server commands LorlariaBukkit takes over: plugins, reload (OverrideDefaultCommandsListener), whitelist (PlayerListener). */
class OverriddenCommandsTest {

    private static CraftServer server;

    @BeforeAll
    static void start() {
        // CommandsTest's helpers read its static field, which only its own start sets, so it is
        // set here in case this class runs first.
        server = CommandsTest.server = TestServer.get();
        server.waitTicks(20);
    }

    /** The main class of the addon the plugins test loads. */
    public static class Addon extends JavaPlugin {
    }

    @Test
    void pluginsShowsTheDebugBox() throws Exception {
        File jar = new File("addons", "I6Addon.jar");
        jar.getParentFile().mkdirs();
        // The jar holds no class file, only a plugin.yml with name, version and main, written as
        // UTF-8.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("plugin.yml"));
            out.write(("name: I6Addon\nversion: '1'\nmain: " + Addon.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // The addon loads on the server thread and then appears under "Addons" in the box.
        server.callSync(() -> HBukkit.get().getAddonsLoader().loadAddon(jar));
        CraftPlayer player = join("PluginsUser", false);
        // Every alias must produce the same box.
        for (String line : new String[]{"/plugins", "/pl", "/version", "/ver", "/debug", "/dev", "/icanhasbukkit"}) {
            String box = chat(player, line);
            assertTrue(box.contains("( Debug )") && box.contains("» Date: ") && box.contains("» Environment: Development")
                    && box.contains("» Server: ") && box.contains("» Minecraft version: git-Spigot-stand-in (MC: 1.8.X)")
                    && box.contains("» External plugins: ProtocolLib\n") && box.contains("» Internal plugins:\n  » LorlariaBukkit") && box.contains("» Addons: I6Addon"), box);
        }
        CraftPlayer denied = join("NoPlugins", true);
        // A restricted player without a node is answered as if the command did not exist.
        assertEquals(SpigotConfig.unknownCommandMessage, chat(denied, "/plugins"));
        server.quit("PluginsUser");
        server.quit("NoPlugins");
    }

    @Test
    void reloadIsAnsweredAndNeverRun() {
        CraftPlayer player = join("Reloader", false);
        server.runSync(() -> player.setOp(true));
        // The server data instance is kept to prove later that no reload replaced it.
        Object api = HAPI.getServerData();
        for (String line : new String[]{"/reload", "/rl"}) {
            assertEquals("■ Le rechargement du serveur (" + line + ") n'est pas supporté. Redémarrez le serveur pour appliquer vos modifications.", chat(player, line));
        }
        assertTrue(server.getPluginManager().isPluginEnabled("LorlariaBukkit"));
        // The plugin is still enabled and the server data is the same object, so the reload never
        // ran.
        assertSame(api, HAPI.getServerData());
        server.runSync(() -> player.setOp(false));
        // Once the player is no longer op, /rl answers as an unknown command.
        assertEquals(SpigotConfig.unknownCommandMessage, chat(player, "/rl"));
        server.quit("Reloader");
    }

    @Test
    void whitelistSetsTheStateAndTheServerDataWhitelist() throws Exception {
        // Answers 404 to every path, so no name can be found through UUIDFetcher; port 0 lets the
        // system pick a free port.
        HttpServer mojang = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mojang.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mojang.start();
        System.setProperty(UUIDFetcher.API_PROPERTY, "http://127.0.0.1:" + mojang.getAddress().getPort());
        try {
            CraftPlayer admin = join("WlAdmin", true, "command.whitelist");
            CraftPlayer target = join("WlTarget", false);
            CraftPlayer noRight = join("WlNoRight", true);
            // Unlike in the other commands, a player without the node gets a permission message
            // instead of the unknown-command answer.
            assertEquals("■ You don't have the permission (ADMIN/OP)!", chat(noRight, "/whitelist on"));
            assertEquals("■ Whitelist activée !", console("whitelist on"));
            assertEquals(ServerState.WHITELISTED, server.callSync(() -> HAPI.getServerData().getServerState()));
            assertEquals("■ Le joueur a été ajouté à la whitelist !", console("whitelist add WlTarget"));
            // The add succeeds while every HTTP lookup fails, so the online player's name is
            // resolved without the remote service.
            assertTrue(server.callSync(() -> HAPI.getServerData().isWhitelisted(target.getUniqueId())));
            assertEquals("■ Le joueur a été retiré de la whitelist !", chat(admin, "/whitelist remove WlTarget"));
            assertFalse(server.callSync(() -> HAPI.getServerData().isWhitelisted(target.getUniqueId())));
            // Nobody is not online and the local server finds no one, so the add fails.
            assertEquals("■ Impossible de trouver ce joueur !", chat(admin, "/whitelist add Nobody"));
            assertEquals("■ Whitelist désactivée !", chat(admin, "/whitelist off"));
            assertEquals(ServerState.ACCESSIBLE, server.callSync(() -> HAPI.getServerData().getServerState()));
            server.quit("WlAdmin");
            server.quit("WlTarget");
            server.quit("WlNoRight");
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            mojang.stop(0);
        }
    }
}
