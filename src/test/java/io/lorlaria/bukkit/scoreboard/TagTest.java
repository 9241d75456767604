/*
 * Checks name tags and tab names set through HPlayer by reading the team packets another player
 * receives. change() clears the viewer's recorded packets, applies the HPlayer change on the
 * server thread and waits three ticks. The packets read afterwards are therefore only those that
 * change caused. A player's team name contains "_" plus the player name, which is how teamsOf
 * picks it out.
 */
package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.core.api.text.ChatColor;

import com.comphenix.packetwrapper.WrapperPlayServerScoreboardTeam;
import com.comphenix.protocol.PacketType;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Name tags (teams sent to every viewer) and tab names, set through HPlayer. */
class TagTest {

    private static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(20);
    }

    /** The team packets about TagA (or the named player) that the viewer received since the last clear. */
    private static List<WrapperPlayServerScoreboardTeam> teamsOfA(CraftPlayer viewer) {
        return teamsOf("_TagA", viewer);
    }

    private static List<WrapperPlayServerScoreboardTeam> teamsOf(String name, CraftPlayer viewer) {
        // Uses contains rather than equals because the team name has a leading character before
        // "_TagA"; the priority step shows that character is 254 minus the first tab priority.
        return viewer.getPackets(PacketType.Play.Server.SCOREBOARD_TEAM).stream().map(WrapperPlayServerScoreboardTeam::new)
                .filter(t -> t.getName().contains(name)).collect(Collectors.toList());
    }

    private static void change(CraftPlayer player, CraftPlayer viewer, Consumer<HPlayer> change) {
        viewer.clearReceived();
        server.runSync(() -> change.accept(HAPI.getPlayerManager().getHPlayer(player)));
        server.waitTicks(3);
    }

    @Test
    void tagAndTabShowToViewers() {
        CraftPlayer a = server.join("TagA");
        CraftPlayer b = server.join("TagB");
        server.waitTicks(5);
        change(a, b, h -> {
            h.setTagPrefix("§c[R] ");
            h.setTagSuffix(" §7x");
            h.setNameTagVisibility(NameTagVisibility.NEVER);
            h.setTabPrefix("[A] ");
        });
        WrapperPlayServerScoreboardTeam team = teamsOfA(b).get(0);
        assertEquals("§c[R] ", team.getPrefix());
        // The suffix gains a trailing §r reset, while the prefix is sent as given.
        assertEquals(" §7x§r", team.getSuffix());
        assertEquals("never", team.getNameTagVisibility());
        // The tab name is the tab prefix, then the player name, then a §r reset.
        assertEquals("[A] TagA§r", a.getPlayerListName());

        change(a, b, h -> h.setFirstTabPriority((byte) 5));
        List<WrapperPlayServerScoreboardTeam> teams = teamsOfA(b);
        // Changing the priority renames the team, so the viewer gets a removal (mode 1) of the old
        // name followed by a creation (mode 0) of the new one.
        assertEquals(2, teams.size());
        assertEquals(1, teams.get(0).getMode());
        assertEquals(team.getName(), teams.get(0).getName());
        WrapperPlayServerScoreboardTeam created = teams.get(1);
        assertEquals(0, created.getMode());
        // Priority 5 gives a first character of 254 - 5 = 249. The new team keeps the player and
        // the earlier prefix.
        assertEquals((char) (254 - 5), created.getName().charAt(0));
        assertEquals(Collections.singletonList("TagA"), created.getPlayers());
        assertEquals("§c[R] ", created.getPrefix());

        change(a, b, h -> h.setGlowingColor(ChatColor.AQUA));
        // The glowing colour AQUA replaces the prefix's leading colour, turning "§c[R] " into
        // "§b[R] " within the same team.
        assertEquals("§b[R] ", teamsOfA(b).get(0).getPrefix());
        assertEquals(created.getName(), teamsOfA(b).get(0).getName());
    }

    /** The 1.8 client takes 16 characters: a doubled leading colour goes first, then the text is cut; suffixes end in a reset. */
    @Test
    void longPrefixAndSuffixAreCut() {
        CraftPlayer c = server.join("TagC");
        CraftPlayer d = server.join("TagD");
        server.waitTicks(5);
        change(c, d, h -> {
            h.setTagPrefix("§a§bABCDEFGHIJKLMN");
            h.setTagSuffix("12345678901234567890");
        });
        WrapperPlayServerScoreboardTeam team = teamsOf("_TagC", d).get(0);
        // "§a§bABCDEFGHIJKLMN" is 18 characters. The first of the two leading colours is dropped,
        // which leaves exactly 16.
        assertEquals("§bABCDEFGHIJKLMN", team.getPrefix());
        // The 20-character suffix is cut to 14 so the §r reset still fits in 16.
        assertEquals("12345678901234§r", team.getSuffix());

        change(c, d, h -> h.setTagPrefix("ABCDEFGHIJKLMNOPQR"));
        // With no colours, an 18-character prefix is simply cut to its first 16.
        assertEquals("ABCDEFGHIJKLMNOP", teamsOf("_TagC", d).get(0).getPrefix());
    }
}
