/*
 * Runs against the shared server from TestServer and checks that the plugin enables with all its
 * managers, that the server state is ACCESSIBLE after 41 ticks, and that a join creates an HPlayer
 * which a quit removes again. All tests, and any other test class in the JVM, use the same server,
 * so ticks and players from one test carry over to the next.
 */
package io.lorlaria.bukkit;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.core.api.server.ServerState;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    private static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
    }

    @Test
    void pluginEnabledWithItsManagers() {
        assertTrue(server.getPluginManager().isPluginEnabled("LorlariaBukkit"));
        assertTrue(HAPI.isImplemented());
        assertNotNull(HAPI.getServerData());
        assertNotNull(HAPI.getPlayerManager());
        assertNotNull(HAPI.getServerManager());
        assertNotNull(HAPI.getCommandManager());
        assertNotNull(HAPI.getWorldManager());
        assertNotNull(HAPI.getScoreboardManager());
        assertNotNull(HAPI.getMenuManager());
    }

    @Test
    void accessibleFortyTicksAfterEnable() {
        // One tick past forty, counted from this point. If earlier tests already waited, more
        // ticks have passed, and the assertion then only requires that the state stays ACCESSIBLE.
        server.waitTicks(41);
        assertEquals(ServerState.ACCESSIBLE, HAPI.getServerData().getServerState());
    }

    @Test
    void joinLoadsThePlayerAndQuitUnloadsIt() {
        CraftPlayer player = server.join("Alice");
        assertNotNull(player);
        // The one-tick wait sits between the join and the lookup, as it does again after the quit.
        server.waitTicks(1);
        assertNotNull(server.callSync(() -> HAPI.getPlayerManager().getHPlayer(player)));

        assertTrue(server.quit("Alice"));
        server.waitTicks(1);
        assertNull(server.callSync(() -> HAPI.getPlayerManager().getHPlayer(player)));
    }
}
