/*
 * Checks that the server name and environment are taken from system properties set before the
 * server starts, and that the value "xyz" leaves the environment at DEVELOPMENT. It then checks
 * that a console stop kicks a joined player with a message containing "stoppé" and disables the
 * plugin. TestServer starts only one server per JVM, so these properties have an effect only if
 * this test is the first to start it.
 */
package io.lorlaria.bukkit;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.server.ServerEnvironment;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts with -Dio.lorlaria.server.id and an unknown environment, then stops from the console.
 */
class StartOptionsTest {

    @Test
    void nameAndEnvironmentFromPropertiesThenStopKicksEveryone() {
        // Must be set before TestServer.get below; setting it after the server has started changes
        // nothing.
        System.setProperty("io.lorlaria.server.id", "lobby1");
        System.setProperty("io.lorlaria.server.environment", "xyz");
        CraftServer server = TestServer.get();

        assertEquals("lobby1", HAPI.getServerData().getName());
        assertEquals(ServerEnvironment.DEVELOPMENT, HAPI.getServerManager().getEnvironment());

        CraftPlayer bob = server.join("Bob");
        // The two ticks come between the join and the stop, so the stop reaches a player that has
        // already joined.
        server.waitTicks(2);
        server.console("stop");
        server.waitTicks(5);
        assertTrue(bob.getKicks().stream().anyMatch(kick -> kick.contains("stoppé")));
        assertFalse(server.getPluginManager().isPluginEnabled("LorlariaBukkit"));
    }
}
