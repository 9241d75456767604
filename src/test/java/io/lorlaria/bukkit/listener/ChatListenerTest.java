/*
 * Drives chat through the test server and checks the formatted result each player receives. It
 * covers the prefix, the mention highlight with its sound and hover, the report mark, the colour
 * permission, the spam delay and blocked namespaced commands. A listener registered once records
 * every PlayerTalkEvent into a shared list. Each test joins players holding an exact permission
 * set, chats, reads the last message and then quits them.
 */
package io.lorlaria.bukkit.listener;

import com.comphenix.protocol.PacketType;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.event.player.PlayerTalkEvent;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.model.player.PlayerModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spigotmc.SpigotConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatListenerTest {

    private static CraftServer server;
    /**
     * Shared across the tests and filled on the server thread, hence copy-on-write; the entries
     * are "name: message", which the spam test counts by prefix.
     */
    private static final List<String> talks = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
        server.runSync(() -> server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onTalk(PlayerTalkEvent event) {
                talks.add(event.getPlayer().getName() + ": " + event.getMessage());
            }
        }, HBukkit.get()));
    }

    /** A loaded player holding only the given permissions (data disabled gives everyone "*"). */
    static CraftPlayer join(String name, String... permissions) {
        return joinOn(server, name, permissions);
    }

    /**
     * Also used by other test classes, which pass their own server reference.
     */
    static CraftPlayer joinOn(CraftServer server, String name, String... permissions) {
        CraftPlayer player = server.join(name);
        // Three ticks pass before the plugin's player object is looked up and asserted non-null.
        server.waitTicks(3);
        HBukkitPlayer hPlayer = server.callSync(() -> HBukkit.get().getPlayerManager().getHPlayer(player));
        assertNotNull(hPlayer);
        server.runSync(() -> {
            PlayerModel model = hPlayer.getPlayerModel();
            model.permissions().getCustomPermissions().clear();
            // Clearing first and then adding "-*" withdraws every other grant, so only the listed
            // permissions remain after refresh.
            model.permissions().getCustomPermissions().add("-*");
            model.permissions().getCustomPermissions().addAll(List.of(permissions));
            model.permissions().refresh();
        });
        player.clearReceived();
        return player;
    }

    static String last(CraftPlayer player) {
        List<String> messages = player.getMessages();
        // Returns "" rather than throwing when nothing arrived, so assertions report the value
        // instead of an index error.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Test
    void messageGoesToEveryoneWithPrefixMentionAndReportMark() {
        CraftPlayer alice = join("Alice");
        CraftPlayer bob = join("Bob");
        server.chat("Alice", "salut @Bob &cça va");

        assertTrue(talks.contains("Alice: salut @Bob &cça va"), talks.toString());
        // The sender holds no colour permission, so after the format's own colours are stripped,
        // &c is still there as typed.
        assertEquals("ⓢAdminDev ┃ Alice » salut @Bob &cça va", ChatColor.stripColor(last(alice)));
        assertTrue(last(bob).contains("§cAdminDev §8┃ §cAlice"), last(bob));
        // The mentioned name is wrapped in §6, and the text resumes with §f after it.
        assertTrue(last(bob).contains("salut §6@Bob§f &cça va"), last(bob));
        assertTrue(bob.getPackets(PacketType.Play.Server.CHAT).get(0).toString().contains("Mentionné par"));
        // Only the mentioned player hears a sound; the sender gets none.
        assertTrue(bob.getSounds().get(0).startsWith("ORB_PICKUP"), bob.getSounds().toString());
        assertTrue(alice.getSounds().isEmpty());

        BaseComponent mark = bob.getComponentMessages().get(0)[0].getExtra().get(0);
        ClickEvent click = mark.getClickEvent();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.getAction());
        // The first extra component of the received message is the report mark, a click that runs
        // a /pcr2 command.
        assertTrue(click.getValue().startsWith("/pcr2 %"), click.getValue());
        server.quit("Alice");
        server.quit("Bob");
    }

    @Test
    void coloursNeedThePermissionAndTheReportMarkItsBypass() {
        CraftPlayer painter = join("Painter", "chat.colored", "bypass.chat.report");
        server.chat("Painter", "&ajoli");
        // With chat.colored, &a becomes §a; with bypass.chat.report, the ⓢ mark is gone.
        assertTrue(last(painter).endsWith("§ajoli"), last(painter));
        assertFalse(last(painter).contains("ⓢ"), last(painter));
        server.quit("Painter");
    }

    @Test
    void secondMessageWithinTheSpamDelayIsRefused() {
        CraftPlayer spammer = join("Spammer");
        server.chat("Spammer", "premier message");
        server.chat("Spammer", "second message");
        assertEquals("§4■ §cMerci de ne pas envoyer de messages trop rapidement !", last(spammer));
        // The refused message fires no PlayerTalkEvent, so only one entry is recorded.
        assertEquals(1, talks.stream().filter(t -> t.startsWith("Spammer")).count());

        CraftPlayer trusted = join("Trusted", "bypass.chat.restriction");
        server.chat("Trusted", "premier message");
        server.chat("Trusted", "second message");
        // bypass.chat.restriction lets both messages through and both are recorded.
        assertEquals(2, talks.stream().filter(t -> t.startsWith("Trusted")).count());
        server.quit("Spammer");
        server.quit("Trusted");
    }

    @Test
    void namespacedCommandsNeedTheBypass() {
        CraftPlayer plain = join("Plain");
        server.chat("Plain", "/minecraft:stop");
        // Without the bypass, the namespaced command is answered as unknown and the server keeps
        // running.
        assertEquals(SpigotConfig.unknownCommandMessage, last(plain));
        assertTrue(server.isRunning());
        server.quit("Plain");
    }
}
