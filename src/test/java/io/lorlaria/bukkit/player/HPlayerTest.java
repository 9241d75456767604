/*
 * Follows a player's life through the player manager. A listener registered once records load,
 * unload and refused-login events into a list kept across tests. Each test joins players, waits
 * the few ticks the data load needs, and checks HBukkitPlayer state or what the server sent.
 * Outbound network calls are captured by temporarily swapping CoreAPI's implementation for a
 * recording proxy and always restoring it.
 */
package io.lorlaria.bukkit.player;

import com.comphenix.packetwrapper.WrapperPlayServerPlayerListHeaderFooter;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.player.PlayerLoadEvent;
import io.lorlaria.bukkit.api.event.player.PlayerUnloadEvent;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.server.LoginMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A player's life on a server started with data disabled, and the HPlayer API. */
class HPlayerTest {

    private static CraftServer server;
    /**
     * Shared across tests and never cleared, so checks use contains.
     */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
        server.runSync(() -> server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onLoad(PlayerLoadEvent event) {
                events.add("load " + event.getPlayer().getName());
            }

            @EventHandler
            void onUnload(PlayerUnloadEvent event) {
                events.add("unload " + event.getPlayer().getName());
            }

            // MONITOR runs last, so it sees the final result after every other listener has
            // decided.
            @EventHandler(priority = EventPriority.MONITOR)
            void onLogin(PlayerLoginEvent event) {
                if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) events.add("refused " + event.getKickMessage());
            }
        }, HBukkit.get()));
    }

    static HBukkitPlayer hPlayer(CraftPlayer player) {
        return server.callSync(() -> HBukkit.get().getPlayerManager().getHPlayer(player));
    }

    /**
     * Three ticks are enough for the load here, and the assertion fails early if the player is
     * still unloaded.
     */
    static CraftPlayer joinLoaded(String name) {
        CraftPlayer player = server.join(name);
        server.waitTicks(3);
        assertNotNull(hPlayer(player));
        return player;
    }

    @Test
    void loginFreezesUntilTheDataSimulatorLoadsThenQuitUnloads() {
        CraftPlayer watcher = joinLoaded("Watcher");
        watcher.clearReceived();
        // All of this runs in one server-thread task right after the join, before any tick passes,
        // so the player is joined but not yet loaded.
        CraftPlayer alice = server.callSync(() -> {
            CraftPlayer joined = server.join("Alice");
            assertNull(HBukkit.get().getPlayerManager().getHPlayer(joined));
            // Movement is refused while the player is unloaded.
            assertFalse(server.move("Alice", 10, 64, 10));
            // Chat and a command sent now must bring no message back, as checked below.
            server.chat("Alice", "hello");
            server.chat("Alice", "/help");
            return joined;
        });
        // The refused move left the player at x = 0.
        assertEquals(0.0, alice.getLocation().getX());
        assertTrue(alice.getMessages().isEmpty(), alice.getMessages().toString());
        // Three ticks later the data has loaded and moves go through.
        server.waitTicks(3);
        assertNotNull(hPlayer(alice));
        assertTrue(events.contains("load Alice"));
        assertTrue(server.move("Alice", 1, 64, 1));

        int max = HAPI.getServerData().getMaxPlayers();
        // Capping the maximum at the current online count refuses the next join, and server.join
        // returns null; the old maximum is restored in finally so later joins succeed.
        HAPI.getServerData().setMaxPlayers(server.getOnlinePlayers().size());
        try {
            assertNull(server.join("Crowd"));
        } finally {
            HAPI.getServerData().setMaxPlayers(max);
        }
        assertTrue(events.contains("refused Server is full!"), events.toString());

        // quit returns true for an online player, and unloading removes the HBukkitPlayer.
        assertTrue(server.quit("Alice"));
        assertTrue(events.contains("unload Alice"));
        assertNull(hPlayer(alice));
        // The watcher, cleared after its own join, received nothing from the other player's join,
        // chat, refusal or quit.
        assertTrue(watcher.getMessages().isEmpty(), watcher.getMessages().toString());
        server.quit("Watcher");
    }

    @Test
    void languageAndOptionsChangeTheModel() {
        CraftPlayer player = joinLoaded("Polyglot");
        HBukkitPlayer hPlayer = hPlayer(player);
        server.runSync(() -> {
            hPlayer.setLanguage(SupportedLanguage.ENGLISH);
            hPlayer.getOptions().setHasChatMentions(false);
            hPlayer.getOptions().setCanSeeChat(false);
        });
        assertEquals(SupportedLanguage.ENGLISH, hPlayer.getPlayerModel().getLanguage());
        assertFalse(hPlayer.getOptions().hasChatMentions());
        assertFalse(hPlayer.getOptions().canSeeChat());
        server.quit("Polyglot");
    }

    @Test
    void loadDropsTheExpiredRankAndKeepsTheOther() {
        CraftPlayer player = joinLoaded("Ranked");
        HBukkitPlayer hPlayer = hPlayer(player);
        server.runSync(() -> {
            PlayerModel model = hPlayer.getPlayerModel();
            // Each rank id maps to an expiry time in epoch milliseconds. Ranks 3 and 5 expired one
            // second ago, while rank 7 holds -1, which the assertion expects to survive.
            Map<Integer, Long> ranks = model.permissions().getRanks();
            ranks.clear();
            ranks.put(3, System.currentTimeMillis() - 1000L);
            ranks.put(5, System.currentTimeMillis() - 1000L);
            ranks.put(7, -1L);
            model.permissions().refresh();
            // loadData(false) reruns the load over the edited model, and two ticks later only rank
            // 7 remains.
            hPlayer.loadData(false);
        });
        server.waitTicks(2);
        assertEquals(Map.of(7, -1L), hPlayer.getPlayerModel().permissions().getRanks());
        // The expiry notice arrives later than the removal, within seventy ticks.
        server.waitTicks(70);
        assertTrue(player.getMessages().stream().anyMatch(m -> m.contains("a expiré")), player.getMessages().toString());
        server.quit("Ranked");
    }

    @Test
    void tabFooterModeratorModeAndServerChange() throws Exception {
        CraftPlayer player = joinLoaded("Footer");
        HBukkitPlayer hPlayer = hPlayer(player);
        player.clearReceived();
        // Setting the footer sends exactly one header/footer packet carrying the text.
        server.runSync(() -> hPlayer.setTabFooter(TextComponent.fromLegacyText("§aBonne partie")));
        List<PacketContainer> packets = player.getPackets(PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER);
        assertEquals(1, packets.size());
        assertTrue(new WrapperPlayServerPlayerListHeaderFooter(packets.get(0)).getFooter().getJson().contains("Bonne partie"));
        assertFalse(hPlayer.isInModeratorMode());

        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // The handshake asks for LoginMode.MODERATE and is passed to join as the login payload, so
        // this player loads in moderator mode.
        new PlayerLoginHandshake(CraftServer.offlineUuid("Modo"), false, LoginMode.MODERATE, 47, null).write(out);
        CraftPlayer modo = server.join("Modo", CraftServer.offlineUuid("Modo"), out.toByteArray());
        server.waitTicks(2);
        assertTrue(hPlayer(modo).isInModeratorMode());
        server.quit("Modo");

        // The server change goes out through the network handler, the way joinServer sends one.
        List<String> sent = new CopyOnWriteArrayList<>();
        // CoreAPI's static implementation field is swapped by reflection for a dynamic proxy. That
        // proxy returns a recording network handler for getNetworkHandler and sends every other
        // call to the real implementation.
        Field field = CoreAPI.class.getDeclaredField("implementation");
        field.setAccessible(true);
        CoreAPI.Impl core = (CoreAPI.Impl) field.get(null);
        // Every call on this handler is recorded as its method name followed by its arguments.
        NetworkHandler network = (NetworkHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NetworkHandler.class},
                (proxy, method, args) -> sent.add(method.getName() + " " + List.of(args)));
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CoreAPI.Impl.class},
                (proxy, method, args) -> method.getName().equals("getNetworkHandler") ? network : method.invoke(core, args)));
        try {
            hPlayer.teleportToServer("lobby1", new byte[]{1});
        } finally {
            // The original is restored in finally, even if the call throws, so the server keeps
            // the real implementation afterwards.
            field.set(null, core);
        }
        // Exactly one call is expected, sendPlayer with the player's UUID and the server name; the
        // byte array is not among its arguments.
        assertEquals(List.of("sendPlayer " + List.of(player.getUniqueId(), "lobby1")), sent);
        server.quit("Footer");
    }
}
