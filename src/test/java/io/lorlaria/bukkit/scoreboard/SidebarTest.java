/*
 * Drives world sidebars through HAPI's ScoreboardManager and checks the scoreboard packets each
 * player records. Addons registered on a world's Sidebar supply entries, and these go out as an
 * objective with its display plus one team and one score per line, with line teams named "_N". The
 * helpers join a player and teleport them into a given world, build an addon from plain values or
 * entries, and filter the recorded packets down to sidebar ones. The tests cover line order and
 * updates, removal with destroy, mirroring a child world onto a parent, and splitting and removing
 * over-long lines.
 */
package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.scoreboard.ScoreboardManager;
import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.bukkit.api.scoreboard.sidebar.SidebarAddon;
import io.lorlaria.bukkit.api.scoreboard.sidebar.SidebarPriority;
import io.lorlaria.bukkit.api.scoreboard.sidebar.addons.SeparatorSidebarAddon;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.KeyValueSidebarEntry;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.RegularSidebarEntry;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.SidebarEntry;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.TitleSidebarEntry;

import com.comphenix.packetwrapper.WrapperPlayServerScoreboardObjective;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardScore;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardTeam;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Sidebars per world, their removal and the mirrors, as an addon drives them through HAPI. */
class SidebarTest {

    private static final PacketType OBJECTIVE = PacketType.Play.Server.SCOREBOARD_OBJECTIVE;
    private static final PacketType TEAM = PacketType.Play.Server.SCOREBOARD_TEAM;

    private static CraftServer server;
    private static JavaPlugin plugin;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        plugin = (JavaPlugin) server.getPluginManager().getPlugin("LorlariaBukkit");
        server.waitTicks(20);
    }

    /**
     * Wraps each value in a RegularSidebarEntry unless it already is a SidebarEntry, so tests can
     * pass plain strings and built entries alike. The list is rebuilt on each registerEntries
     * call.
     */
    private static SidebarAddon addon(Object... entries) {
        return new SidebarAddon(plugin, "test") {
            @Override
            public Iterable<? extends SidebarEntry> registerEntries(Sidebar sidebar, List<SidebarEntry> catalog) {
                return Arrays.stream(entries).map(e -> e instanceof SidebarEntry entry ? entry : new RegularSidebarEntry(sidebar, e)).collect(Collectors.toList());
            }
        };
    }

    /**
     * Joins on the default world and waits 3 ticks, then teleports on the server thread, so the
     * player reaches the target world by a teleport after joining.
     */
    private static CraftPlayer joinIn(String name, World world) {
        CraftPlayer player = server.join(name);
        server.waitTicks(3);
        server.runSync(() -> player.teleport(new Location(world, 0, 64, 0), PlayerTeleportEvent.TeleportCause.PLUGIN));
        return player;
    }

    /** The type, then the prefix of each line team created for the player (sidebar teams are "_N"). */
    private static List<String> sidebarPackets(CraftPlayer player) {
        // Keeps all non-team packets but only the team packets whose name starts with "_". Each is
        // labelled by its type name, with the prefix appended for a team creation (mode 0), and
        // the last filter drops non-scoreboard types. Example: creating "_2" with prefix "§7Hi"
        // gives "SCOREBOARD_TEAM §7Hi".
        return player.getPackets().stream().filter(p -> p.getType() != TEAM || new WrapperPlayServerScoreboardTeam(p).getName().startsWith("_"))
                .map(p -> p.getType().name() + (p.getType() == TEAM && new WrapperPlayServerScoreboardTeam(p).getMode() == 0 ? " " + new WrapperPlayServerScoreboardTeam(p).getPrefix() : ""))
                .filter(s -> s.startsWith("SCOREBOARD")).collect(Collectors.toList());
    }

    private static List<WrapperPlayServerScoreboardObjective> objectives(CraftPlayer player) {
        // Objective packets come back in the order received, so index 0 is the creation and later
        // indices are changes.
        return player.getPackets(OBJECTIVE).stream().map(WrapperPlayServerScoreboardObjective::new).collect(Collectors.toList());
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so callers use it only where packets are already expected.
        return list.get(list.size() - 1);
    }

    @Test
    void addonLinesShowInTheWorld() {
        CraftPlayer player = server.join("Sid");
        server.waitTicks(3);
        KeyValueSidebarEntry[] kills = new KeyValueSidebarEntry[1];
        // Fetched with callSync so the Sidebar is looked up on the server thread, then reused by
        // the runSync blocks below.
        Sidebar sidebar = server.callSync(() -> HAPI.getScoreboardManager().getSidebar(player.getWorld()));
        server.runSync(() -> {
            // The separator addon is registered before the game addon but with priority LAST.
            sidebar.registerAddon(new SeparatorSidebarAddon(plugin), SidebarPriority.LAST);
            sidebar.registerAddon(new SidebarAddon(plugin, "game") {
                @Override
                public Iterable<? extends SidebarEntry> registerEntries(Sidebar s, List<SidebarEntry> catalog) {
                    // The entry is kept in a one-element array so the test can change its value
                    // after the anonymous class has built it.
                    kills[0] = new KeyValueSidebarEntry(s, "Kills", 0);
                    return Arrays.asList(new TitleSidebarEntry(s, "Game", "§e"), new RegularSidebarEntry(s, "Hello"), kills[0]);
                }
            });
        });
        server.waitTicks(10);
        List<String> packets = sidebarPackets(player);
        // The objective is created and displayed first, then each line is a team creation followed
        // by its score; the title, regular and key-value entries appear with their rendered
        // prefixes.
        assertEquals(Arrays.asList("SCOREBOARD_OBJECTIVE", "SCOREBOARD_DISPLAY_OBJECTIVE", "SCOREBOARD_TEAM §0§0", "SCOREBOARD_SCORE",
                "SCOREBOARD_TEAM §e§lGame", "SCOREBOARD_SCORE", "SCOREBOARD_TEAM §8▏ §7Hello", "SCOREBOARD_SCORE",
                "SCOREBOARD_TEAM §8▏ §7Kills : 0", "SCOREBOARD_SCORE", "SCOREBOARD_TEAM §0§4", "SCOREBOARD_SCORE",
                "SCOREBOARD_TEAM §0§e", "SCOREBOARD_SCORE"), packets.subList(0, 14));
        // Only the start of the fifteenth packet's prefix is pinned.
        assertTrue(packets.get(14).startsWith("SCOREBOARD_TEAM §8❱ "), "domain line");
        // The first objective packet is the creation, and it carries the integer health display.
        assertEquals("integer", objectives(player).get(0).getHealthDisplay());

        server.runSync(() -> {
            sidebar.updateTitle("§aNew");
            kills[0].setValue(5);
        });
        server.waitTicks(4);
        // Index 1 is the first objective packet after the creation: mode 2 is an update, and it
        // carries the new title.
        assertEquals("§aNew", objectives(player).get(1).getDisplayName());
        assertEquals(2, objectives(player).get(1).getMode());
        // The value change goes out as an update (mode 2) of the existing team "_3", with a prefix
        // ending in the new value, rather than as a new team.
        assertTrue(player.getPackets(TEAM).stream().map(WrapperPlayServerScoreboardTeam::new)
                .anyMatch(t -> t.getName().equals("_3") && t.getMode() == 2 && t.getPrefix().endsWith("Kills : 5")));
    }

    @Test
    void removeWithDestroyTakesSidebarAndObjectivesAway() {
        // A fresh world per test keeps this sidebar and these options apart from the other tests'
        // worlds.
        World world = server.createWorld(new WorldCreator("removed"));
        server.runSync(() -> {
            HAPI.getScoreboardManager().getSidebar(world).registerAddon(addon("Line"));
            HAPI.getScoreboardManager().getOptions(world).setShowHeadHealth(true);
        });
        CraftPlayer player = joinIn("Rem", world);
        // The 12 ticks after the teleport let the sidebar send its lines before the checks.
        server.waitTicks(12);
        assertTrue(player.getPackets(TEAM).stream().map(WrapperPlayServerScoreboardTeam::new).anyMatch(t -> "§8▏ §7Line".equals(t.getPrefix())));
        assertNotNull(player.getScoreboard().getObjective(DisplaySlot.BELOW_NAME));

        server.runSync(() -> {
            // With destroy set to true, the world's players lose the display. The last objective
            // packet is a removal (mode 1), team "_1" is removed (mode 1), and the below-name
            // objective is gone from the Bukkit scoreboard.
            HAPI.getScoreboardManager().removeSidebar(world, true);
            HAPI.getScoreboardManager().removeOptions(world, true);
        });
        assertEquals(1, last(objectives(player)).getMode());
        assertTrue(player.getPackets(TEAM).stream().map(WrapperPlayServerScoreboardTeam::new).anyMatch(t -> t.getName().equals("_1") && t.getMode() == 1));
        assertNull(player.getScoreboard().getObjective(DisplaySlot.BELOW_NAME));
    }

    @Test
    void mirrorGivesTheChildTheParentsSidebarAndOptions() {
        World parent = server.createWorld(new WorldCreator("parent"));
        World child = server.createWorld(new WorldCreator("child"));
        server.runSync(() -> {
            ScoreboardManager manager = HAPI.getScoreboardManager();
            manager.getSidebar(parent).updateTitle("Parent");
            manager.getSidebar(parent).registerAddon(addon("Line"));
            manager.getOptions(parent).setShowTabHealth(true);
            // The mirrors are set after the parent is configured, and the child is never
            // configured itself, so what the player sees there can only come from the parent.
            manager.setSidebarMirror(child, parent);
            manager.setOptionsMirror(child, parent);
        });
        CraftPlayer player = joinIn("Mir", child);
        server.waitTicks(12);
        // The last objective packet carries the parent's title, and the tab slot uses the health
        // criterion set on the parent.
        assertEquals("Parent", last(objectives(player)).getDisplayName());
        assertEquals("health", player.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST).getCriteria());
    }

    /** A line over 14 characters is split in prefix, entry name and suffix, colours carried; lines gone are removed. */
    @Test
    void longLinesAreSplitAndDroppedLinesRemoved() {
        World world = server.createWorld(new WorldCreator("long"));
        SidebarAddon raw = new SidebarAddon(plugin, "raw") {
            @Override
            public Iterable<? extends SidebarEntry> registerEntries(Sidebar sidebar, List<SidebarEntry> catalog) {
                return Arrays.asList(new SidebarEntry(sidebar) {
                    @Override
                    public String getLine(Player player, List<String> slots, int position, int remainingSize) {
                        // Two coloured runs, far longer than one 16-character team prefix can
                        // hold.
                        return "§aAbcdefghijklmnop§bQrstuvwxyz0123456789ABCDEFGHIJ";
                    }
                });
            }
        };
        server.runSync(() -> HAPI.getScoreboardManager().getSidebar(world).registerAddon(raw));
        CraftPlayer player = joinIn("Lon", world);
        server.waitTicks(12);
        List<WrapperPlayServerScoreboardTeam> line = player.getPackets(TEAM).stream().map(WrapperPlayServerScoreboardTeam::new)
                .filter(t -> t.getName().equals("_1")).collect(Collectors.toList());
        // Trace: the prefix takes §a plus 14 letters, "§aAbcdefghijklmn". The suffix starts with
        // the colour in effect, §b, then takes 14 more, "§byz0123456789AB". The tail "CDEFGHIJ" is
        // not sent.
        assertTrue(line.stream().anyMatch(t -> "§aAbcdefghijklmn".equals(t.getPrefix()) && "§byz0123456789AB".equals(t.getSuffix())));
        // The entry name starts with §1 and the carried §a, then holds the text between prefix and
        // suffix, "op§bQrstuvwx".
        assertTrue(line.stream().anyMatch(t -> Arrays.asList("§1§aop§bQrstuvwx").equals(t.getPlayers())));

        // Clearing first means the packets checked below are only those caused by unregistering
        // the addon.
        player.clearReceived();
        server.runSync(() -> HAPI.getScoreboardManager().getSidebar(world).unregisterAddon(raw));
        server.waitTicks(12);
        // Once the addon is gone, team "_3" is removed (mode 1), and the first score packet after
        // the clear is a REMOVE.
        assertTrue(player.getPackets(TEAM).stream().map(WrapperPlayServerScoreboardTeam::new).anyMatch(t -> t.getName().equals("_3") && t.getMode() == 1));
        assertEquals(EnumWrappers.ScoreboardAction.REMOVE, new WrapperPlayServerScoreboardScore(player.getPackets(PacketType.Play.Server.SCOREBOARD_SCORE).get(0)).getScoreboardAction());
    }
}
