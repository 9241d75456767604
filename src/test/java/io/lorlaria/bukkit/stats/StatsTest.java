/*
 * Checks the statistics manager that a game plugin switches on through HAPI. start() captures
 * logger output so the flushed stats can be read, and registers a listener that records the
 * enabled manager and a "disabled" marker. The test then walks through the registration and access
 * rules, flush contents, the dropping of players who left, and disabling.
 */
package io.lorlaria.bukkit.stats;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.stats.StatsManagerDisabledEvent;
import io.lorlaria.bukkit.api.event.stats.StatsManagerEnabledEvent;
import io.lorlaria.bukkit.api.exception.stats.StatRegistrationException;
import io.lorlaria.bukkit.api.exception.stats.StatRestrictedException;
import io.lorlaria.bukkit.api.stats.StatisticsManager;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** HAPI.useStatsManager by a game plugin (ProtocolLib stands for it), then its stats and flushes. */
class StatsTest {

    static CraftServer server;
    static final List<String> log = new CopyOnWriteArrayList<>();
    static final List<Object> events = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(StatsManagerEnabledEvent event) {
                events.add(event.getStatsManager());
            }

            @EventHandler
            void on(StatsManagerDisabledEvent event) {
                events.add("disabled");
            }
        }, HBukkit.get());
    }

    @Test
    void gameStatsAreCountedFlushedAndDropped() {
        Plugin game = server.getPluginManager().getPlugin("ProtocolLib");
        CraftPlayer player = server.join("Statman");
        server.waitTicks(2);
        UUID id = player.getUniqueId();

        server.runSync(() -> HAPI.useStatsManager(game, true));
        StatisticsManager stats = HAPI.getStatsManager();
        // The enabled event carries the same manager that HAPI.getStatsManager returns.
        assertSame(stats, events.get(0));
        // LorlariaBukkit owns KILLS and DEATHS once the manager is on.
        StatRegistrationException taken = assertThrows(StatRegistrationException.class,
                () -> stats.registerStatType(game, PlayerStatisticType.KILLS));
        // The exception message names LorlariaBukkit as the type's owner.
        assertTrue(taken.getMessage().contains("LorlariaBukkit"), taken.getMessage());
        stats.registerStatType(game, PlayerStatisticType.COINS, PlayerStatisticType.DAMAGES, PlayerStatisticType.GAMES_WON);
        // Registering a type the game already registered fails as well.
        assertThrows(StatRegistrationException.class, () -> stats.registerStatType(game, PlayerStatisticType.COINS));
        // Reading a type nobody registered throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> stats.getStat(id, PlayerStatisticType.PLAY_TIME));
        // KILLS belongs to LorlariaBukkit, so the game plugin may not increment it.
        assertThrows(StatRestrictedException.class, () -> stats.getStat(id, PlayerStatisticType.KILLS).increment(game, 1));
        // GAMES_WON rejects a fractional step of 0.5, while DAMAGES later takes 2.5.
        assertThrows(IllegalStateException.class, () -> stats.getStat(id, PlayerStatisticType.GAMES_WON).increment(game, 0.5));
        // Flushing before any game id is set throws; setGameId comes before the first flush that
        // succeeds.
        assertThrows(IllegalStateException.class, stats::flushStats);

        stats.getStat(id, PlayerStatisticType.COINS).increment(game, 5);
        stats.getStat(id, PlayerStatisticType.DAMAGES).increment(game, 2.5);
        stats.setGameId("game-1");
        log.clear();
        stats.flushStats();
        String flushed = String.join("\n", log);
        // A flush logs a header with the game id and a block for each player with changes.
        assertTrue(flushed.contains("STATS[game-1]") && flushed.contains("- Player#" + id), flushed);
        assertTrue(flushed.contains("COINS = 5.0") && flushed.contains("DAMAGES = 2.5"), flushed);

        // Only the changes since the last flush; a player gone from the server is then dropped.
        stats.getStat(id, PlayerStatisticType.COINS).increment(game, 1);
        // Statman gains one more coin and then quits.
        server.quit("Statman");
        server.waitTicks(2);
        log.clear();
        server.runSync(stats::flushStats);
        flushed = String.join("\n", log);
        // Only COINS changed since the last flush, so it is written as 1.0 and DAMAGES does not
        // appear.
        assertTrue(flushed.contains("COINS = 1.0") && !flushed.contains("DAMAGES"), flushed);
        log.clear();
        server.runSync(stats::flushStats);
        // The next flush holds no player block, because the player who left was dropped after the
        // previous flush.
        assertFalse(String.join("\n", log).contains("Player#"), log.toString());

        server.runSync(() -> HAPI.useStatsManager(game, false));
        assertEquals("disabled", events.get(events.size() - 1));
        // Disabling fires the disabled event, after which HAPI returns null for the manager.
        assertNull(HAPI.getStatsManager());
    }
}
