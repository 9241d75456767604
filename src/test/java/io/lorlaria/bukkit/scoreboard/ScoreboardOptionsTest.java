/*
 * Checks per-world scoreboard options against two joined players: health under the name, kills in
 * the tab list, then tab health taking the tab slot over kills. The options and the battle manager
 * are switched on in server.runSync before the players join. The later steps all run in one sync
 * block, so each assertion reads the scoreboard right after the change that caused it.
 */
package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.battle.BattleDamagerDamages;
import io.lorlaria.bukkit.api.player.battle.BattleManager;
import io.lorlaria.bukkit.api.player.battle.KillersResolver;
import io.lorlaria.bukkit.api.player.battle.damager.BattlePlayerDamager;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.scoreboard.options.ScoreboardOptions;

import java.util.Collections;
import java.util.List;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Per-world options (head health, tab kills, tab health) for players joining that world. */
class ScoreboardOptionsTest {

    private static CraftServer server;
    private static JavaPlugin plugin;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        plugin = (JavaPlugin) server.getPluginManager().getPlugin("LorlariaBukkit");
        // The 20-tick wait comes before any test uses HAPI, so every test starts after those ticks
        // have run on the server.
        server.waitTicks(20);
    }

    @Test
    void headHealthTabKillsThenTabHealthForPlayersOfTheWorld() {
        World world = server.getWorlds().get(0);
        server.runSync(() -> {
            ScoreboardOptions options = HAPI.getScoreboardManager().getOptions(world);
            options.setShowHeadHealth(true);
            options.setShowTabKills(true);
            // The battle manager is enabled here because the later steps set its killer resolver
            // and count kills through it.
            HAPI.getPlayerManager().useBattleManager(plugin, true);
        });
        CraftPlayer alice = server.join("OptAlice");
        CraftPlayer bob = server.join("OptBob");
        server.waitTicks(5);
        server.runSync(() -> {
            BattleManager battle = HAPI.getPlayerManager().getBattleManager();
            // The resolver returns alice as the only damager for every victim, so bob's death is
            // credited to her however he died.
            battle.setKillerResolver(new KillersResolver() {
                @Override
                public int getMinimumHistoryExpiration() {
                    return 0;
                }

                @Override
                public List<BattleDamagerDamages> resolveKillers(HPlayer victim) {
                    return Collections.singletonList(battle.createDamagerDamages(new BattlePlayerDamager(alice), 20, 0));
                }
            });
            bob.damage(4, alice);
            Objective head = alice.getScoreboard().getObjective(DisplaySlot.BELOW_NAME);
            assertEquals("§c❤", head.getDisplayName());
            // Bob starts at 20 health, and 4 damage leaves 16, which is the score alice's board
            // shows under his name.
            assertEquals(16, head.getScore("OptBob").getScore());

            // 40 damage is more than bob's remaining 16, so he dies and alice gets one kill, seen
            // on both players' tab objectives.
            bob.damage(40, alice);
            assertEquals(1, alice.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST).getScore("OptAlice").getScore());
            assertEquals(1, bob.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST).getScore("OptAlice").getScore());

            HAPI.getScoreboardManager().getOptions(world).setShowTabKills(false);
            HAPI.getScoreboardManager().getOptions(world).setShowTabHealth(true);
            Objective tab = alice.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST);
            // With kills off and tab health on, the PLAYER_LIST slot holds a health-criterion
            // objective, and alice, still undamaged, shows 20.
            assertEquals("health", tab.getCriteria());
            assertEquals(20, tab.getScore("OptAlice").getScore());

            // Tab health keeps the slot while on: a kill is counted, not written into it
            HAPI.getScoreboardManager().getOptions(world).setShowTabKills(true);
            // Bob must respawn before he can be damaged to death a second time.
            bob.respawn();
            bob.damage(40, alice);
            tab = alice.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST);
            assertEquals("health", tab.getCriteria());
            assertEquals(20, tab.getScore("OptAlice").getScore());
            // and once it is off, the slot goes back to the kills
            HAPI.getScoreboardManager().getOptions(world).setShowTabHealth(false);
            // Kills come back at 2: the kill made while health held the slot was still counted.
            assertEquals(2, alice.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST).getScore("OptAlice").getScore());
        });
    }
}
