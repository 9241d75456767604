/*
 * Runs the reward path on a server started in the production environment. start() sets the system
 * property before the test server is obtained, and a logger handler collects every message with
 * any exception appended. The single test gives a player coins and experience. It then checks the
 * level-up sound, title and messages, and that no log line mentions an exception or an invalid
 * token.
 */
package io.lorlaria.bukkit.player;

import com.comphenix.protocol.PacketType;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.PlayerRewards;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.core.api.game.GameMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Rewards on a server whose environment is PRODUCTION (its own JVM, as the environment is read at enable). */
class PlayerRewardsTest {

    private static CraftServer server;
    private static final List<String> logs = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        // This must run before TestServer.get(), which brings up the server that reads this
        // property.
        System.setProperty("io.lorlaria.server.environment", "production");
        server = TestServer.get();
        server.waitTicks(20);
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The exception's text is appended so the noneMatch check below also catches
                // errors logged under a generic message.
                logs.add(record.getMessage() + (record.getThrown() != null ? " " + record.getThrown() : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    void rewardsShowTheLevelUpAndSaveTheModel() {
        assertEquals(ServerEnvironment.PRODUCTION, HAPI.getServerManager().getEnvironment());
        CraftPlayer player = server.join("Winner");
        server.waitTicks(3);
        // Clearing first makes index 0 of the sounds belong to the reward.
        player.clearReceived();
        // One reward gives 25 coins and 500 experience in GameMode.MISC, enough for the level-up
        // the checks expect.
        server.runSync(() -> HAPI.getServerManager().givePlayerRewards(List.of(
                new PlayerRewards(player.getUniqueId()).withCoins(25.0).withExperience(GameMode.MISC, 500))));

        assertTrue(player.getSounds().get(0).startsWith("LEVEL_UP"), player.getSounds().toString());
        assertTrue(player.getPackets(PacketType.Play.Server.TITLE).stream().anyMatch(p -> p.toString().contains("Niveau supérieur !")));
        String message = String.join("\n", player.getMessages());
        assertTrue(message.contains("Vous êtes désormais au niveau") && message.contains("Vous avez atteint le niveau"), message);
        // Saving after the rewards must leave no log line about an invalid token or any exception.
        assertTrue(logs.stream().noneMatch(l -> l.contains("invalid authentication token") || l.contains("Exception")), logs.toString());
        server.quit("Winner");
    }
}
