/*
 * Tests the player listener end to end on the shared test server. Each test joins simulated
 * players and feeds them client packets or plugin messages through script lines. It then waits
 * server ticks and inspects what the server sent back (packets, chat, sounds, kicks) and what lies
 * in the world. Reads of server state go through callSync so they run on the server thread, and
 * callbacks write into copy-on-write lists that the test thread reads. A logger handler installed
 * once in start() collects every log message for the whole class.
 */
package io.lorlaria.bukkit.listener;

import com.comphenix.packetwrapper.WrapperPlayServerPlayerListHeaderFooter;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.battle.BattleManager;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.proxy.HProxyPacket;
import io.lorlaria.core.api.proxy.ProxyProtocol;
import io.lorlaria.core.api.proxy.packet.ExecuteCommandProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlaySoundProxyPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.Main;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerListenerTest {

    private static CraftServer server;
    /**
     * Written by the logger handler from whichever thread logs and read by the test thread, hence
     * a copy-on-write list; it is never cleared, so checks look for any matching entry.
     */
    private static final List<String> logs = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        server = TestServer.get();
        // Twenty ticks pass before the handler is added or any player joins, so the first
        // scheduled startup tasks get their turn.
        server.waitTicks(20);
        // Only record.getMessage() is kept, which is the raw message without parameters filled in
        // or any thrown exception, so checks must match text held in the message itself.
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logs.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    static CraftPlayer join(String name) {
        // Joins through the same procedure ChatListenerTest uses, so players come up the same way
        // in both classes.
        return ChatListenerTest.joinOn(server, name);
    }

    static HBukkitPlayer hPlayer(CraftPlayer player) {
        // Runs on the server thread and returns whatever the player manager holds for that player
        // at that moment.
        return server.callSync(() -> HBukkit.get().getPlayerManager().getHPlayer(player));
    }

    static void run(String line) throws ReflectiveOperationException {
        // The line names a player, a packet type and its fields; the tests treat it as that
        // player's client sending the packet to this server.
        Main.run(server, line);
    }

    static List<ItemStack> itemsOnTheGround() {
        // Only the first world is scanned, on the server thread; the stacks of dropped Item
        // entities are collected and every other entity is skipped, so an empty list means nothing
        // lies on the ground.
        return server.callSync(() -> {
            List<ItemStack> items = new ArrayList<>();
            ((CraftWorld) server.getWorlds().get(0)).getEntities().forEach(e -> {
                if (e instanceof Item item) items.add(item.getItemStack());
            });
            return items;
        });
    }

    @Test
    void tabListEveryFortyTicks() {
        CraftPlayer player = join("Tabby");
        // Forty-four ticks is more than one forty-tick period after the join, so at least one
        // header/footer packet must have gone out.
        server.waitTicks(44);
        List<PacketContainer> packets = player.getPackets(PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER);
        assertTrue(packets.size() >= 1);
        // The last packet is the latest refresh, the one the client would show.
        WrapperPlayServerPlayerListHeaderFooter tab = new WrapperPlayServerPlayerListHeaderFooter(packets.get(packets.size() - 1));
        String header = tab.getHeader().getJson();
        // Passing the header JSON as the failure message shows what was actually sent.
        assertTrue(header.contains("Lorlaria") && header.contains("Ping") && header.contains("Chargement") && header.contains("TPS"), header);
        assertTrue(header.contains(HAPI.getServerData().getDisplayName()), header);
        assertTrue(tab.getFooter().getJson().contains("Lorlaria"));
        server.quit("Tabby");
    }

    @Test
    void lockedAndLinkedItemsStayInTheInventoryAndOutOfTheDrops() throws Exception {
        CraftPlayer player = join("Keeper");
        // The sword is marked locked and the bow linked, while the dirt in slot 2 stays plain as a
        // control.
        ItemStack locked = HAPI.getItemManager().setLocked(new ItemStack(Material.DIAMOND_SWORD), true);
        ItemStack linked = HAPI.getItemManager().setLinked(new ItemStack(Material.BOW), true);
        server.runSync(() -> {
            player.getInventory().setItem(0, locked);
            player.getInventory().setItem(1, linked);
            player.getInventory().setItem(2, new ItemStack(Material.DIRT, 3));
        });
        // In the player's own window 0, hotbar slots 0 to 8 are window slots 36 to 44, so 36 is
        // the locked sword and 37 the linked bow. These clicks try a single drop, a pickup and a
        // whole-stack drop (button 1 of THROW), and all must be refused.
        run("@packet Keeper WINDOW_CLICK windowId=0 slot=36 button=0 mode=THROW");
        run("@packet Keeper WINDOW_CLICK windowId=0 slot=36 button=0 mode=PICKUP");
        run("@packet Keeper WINDOW_CLICK windowId=0 slot=37 button=1 mode=THROW");
        assertEquals(Material.DIAMOND_SWORD, player.getInventory().getItem(0).getType());
        assertEquals(Material.BOW, player.getInventory().getItem(1).getType());
        ItemStack cursor = player.getItemOnCursor();
        // An empty cursor may be reported as null or as AIR, so both count.
        assertTrue(cursor == null || cursor.getType() == Material.AIR, String.valueOf(cursor));
        assertTrue(itemsOnTheGround().isEmpty());

        // A hundred damage far exceeds a player's twenty health points, so the player dies and the
        // inventory drops.
        server.runSync(() -> player.damage(100));
        List<ItemStack> drops = itemsOnTheGround();
        // Exactly one entity must drop: the stack of three dirt, with neither the locked nor the
        // linked item.
        assertEquals(1, drops.size(), drops.toString());
        assertEquals(Material.DIRT, drops.get(0).getType());
        server.quit("Keeper");
    }

    @Test
    void killCountsTheKillAndTheDeath() throws Exception {
        // The battle manager with its simple killer resolver and the stats manager are turned on
        // in one server-thread task, before either player joins.
        server.runSync(() -> {
            HAPI.getPlayerManager().useBattleManager(HBukkit.get(), true);
            BattleManager battles = HAPI.getPlayerManager().getBattleManager();
            battles.setKillerResolver(battles.createSimpleKillerResolver());
            HAPI.useStatsManager(HBukkit.get(), true);
        });
        CraftPlayer killer = join("Killer");
        CraftPlayer victim = join("Victim");
        // A bare-hand attack costs one point, taking the victim from twenty to the nineteen
        // asserted next.
        run("@packet Killer USE_ENTITY target=" + victim.getEntityId() + " type=ATTACK");
        assertEquals(19.0, victim.getHealth());
        server.waitTicks(12);
        // The lethal hit names the killer as damager, which the resolver can credit.
        server.runSync(() -> victim.damage(30, killer));

        // The killer gets one kill, and the victim gets one death and no kill, so the kill is not
        // credited both ways.
        assertEquals(1.0, HAPI.getStatsManager().getStat(hPlayer(killer), PlayerStatisticType.KILLS).getValue());
        assertEquals(1.0, HAPI.getStatsManager().getStat(hPlayer(victim), PlayerStatisticType.DEATHS).getValue());
        assertEquals(0.0, HAPI.getStatsManager().getStat(hPlayer(victim), PlayerStatisticType.KILLS).getValue());
        assertTrue(killer.getSounds().stream().anyMatch(s -> s.startsWith("ARROW_HIT")), killer.getSounds().toString());
        server.quit("Killer");
        server.quit("Victim");
    }

    @Test
    void idlePlayerIsWarnedThenKicked() {
        CraftPlayer idle = join("Idle");
        HBukkitPlayer hPlayer = hPlayer(idle);
        // The threshold is in ticks: 2400 ticks are two minutes at twenty ticks a second.
        HAPI.getPlayerManager().setAfkKickThreshold(2400);
        server.waitTicks(45);
        // The afkTicks field is written only while holding the lock the player manager exposes, so
        // each write is ordered with the server side's use of that lock.
        Object lock = HBukkit.get().getPlayerManager().getHPlayersSyncLock();
        // The warning comes on the check that reaches the mark exactly; a late tick may skip it.
        for (int i = 0; i < 5 && idle.getMessages().isEmpty(); i++) {
            synchronized (lock) {
                // Each retry puts the counter at 1180, just below the warning mark, so the
                // following checks cross it; at most five tries of twenty-five ticks each are
                // made.
                hPlayer.afkTicks = 1180;
            }
            server.waitTicks(25);
        }
        assertTrue(idle.getMessages().stream().anyMatch(m -> m.contains("ATTENTION : vous allez être éjecté pour AFK !")), idle.getMessages().toString());
        // The warning also goes out as at least two TITLE packets, and no kick has happened yet.
        assertTrue(idle.getPackets(PacketType.Play.Server.TITLE).size() >= 2);
        assertTrue(idle.getKicks().isEmpty());

        synchronized (lock) {
            // Raising the counter to the threshold itself makes the next check kick.
            hPlayer.afkTicks = 2400;
        }
        server.waitTicks(25);
        // The kick carries the reason "afk:auto" and is the only one recorded; since the player is
        // already gone, no quit follows.
        assertEquals(List.of("afk:auto"), idle.getKicks());
        assertTrue(idle.getMessages().stream().anyMatch(m -> m.contains("Vous avez été éjecté pour AFK !")));
    }

    static byte[] proxyMessage(HProxyPacket packet) throws Exception {
        // ProxyProtocol.writeMessage encodes the packet into the byte form that the server reads
        // from the plugin channel.
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        ProxyProtocol.writeMessage(out, packet);
        return out.toByteArray();
    }

    @Test
    void hProxyMessagesRunCommandsAndPlaySounds() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        // The probe command's executor records the sender name followed by the arguments, so a
        // test can see who ran it and with what.
        server.runSync(() -> server.getCommandMap().register("test", new BukkitCommand("probe", "", "/probe", List.of()) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                ran.add(sender.getName() + " " + String.join(" ", args));
                return true;
            }
        }));
        CraftPlayer bridge = join("Bridge");
        // The assertion right after shows the command has already run when pluginMessage returns,
        // and that it ran as the console rather than as the sending player.
        server.pluginMessage("Bridge", "HProxy", proxyMessage(new ExecuteCommandProxyPacket("probe a b")));
        assertEquals(List.of("CONSOLE a b"), ran);

        // The sound targets the player by UUID; exactly one named-sound packet must reach the
        // player, with the sound name as its first string field.
        server.pluginMessage("Bridge", "HProxy", proxyMessage(new PlaySoundProxyPacket(bridge.getUniqueId(), "random.orb", 1.0F, 1.0F)));
        List<PacketContainer> sounds = bridge.getPackets(PacketType.Play.Server.NAMED_SOUND_EFFECT);
        assertEquals(1, sounds.size());
        assertEquals("random.orb", sounds.get(0).getStrings().read(0));

        // A payload the protocol does not recognise is only logged, and the handler from start()
        // catches that line.
        server.pluginMessage("Bridge", "HProxy", new byte[]{9, 1, 2});
        assertTrue(logs.stream().anyMatch(l -> l.contains("Unknown HProxy message!")), logs.toString());
        server.quit("Bridge");
    }
}
