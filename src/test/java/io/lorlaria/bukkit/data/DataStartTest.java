/*
 * Starts lobby1 against a cluster that already holds two game servers, a second lobby and a proxy,
 * then checks what the server publishes from the side of a proxy listening to protocol packets.
 * @BeforeAll seeds the member's "servers" and "proxies" maps and starts capturing output before
 * TestServer.get() is called. The three tests share this static state and run in @Order: startup
 * and heartbeat, lookups over the seeded data, and then the stop, which must be last because it
 * shuts the server down.
 */
package io.lorlaria.bukkit.data;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.core.TestCluster;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.i18n.type.message.ComplexI18nMessage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;
import io.lorlaria.core.api.match.CoreMatchData;
import io.lorlaria.core.api.protocol.CoreProtocolManager;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.packet.server.ServerClosePacket;
import io.lorlaria.core.api.protocol.packet.server.ServerCreatePacket;
import io.lorlaria.core.api.proxy.ProxyData;
import io.lorlaria.core.api.server.CoreServerData;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.api.server.ServerState;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The lobby `lobby1` starts in data mode; the test plays a proxy and the other servers over the member. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataStartTest {

    /**
     * Output captured from before the server was obtained; the first test searches it for the load
     * message.
     */
    private static StringBuffer out;
    private static CraftServer server;
    /**
     * The member's map of servers keyed by name, seeded in start and read back through stored.
     */
    private static IMap<String, ServerData> servers;
    /**
     * Packets received by a CoreProtocolManager built under the name "proxy"; the first and last
     * tests pull the create and close packets for lobby1 from it.
     */
    private static BlockingQueue<HPacket> proxyGot;

    @AfterAll
    static void stopCluster() {
        TestCluster.shutdown();
    }

    @BeforeAll
    static void start() {
        HazelcastInstance member = TestCluster.dataMode("lobby1");
        // The collector is set up before the server is obtained, so a create packet sent during
        // startup can still be found.
        proxyGot = TestCluster.collect(new CoreProtocolManager(new HazelcastManager("proxy", true, false)));
        servers = member.getMap("servers");
        // sg1 has 3 players and sg2 has 4, so the "sg*" pattern in serverLookUps totals 7; lobby2
        // has 10 of 20.
        CoreServerData sg1 = server("sg1", 3, 12);
        // This match and sg2's are the "2 existing matches" expected in the load message.
        sg1.addMatch(new CoreMatchData(1, sg1, new StaticI18nMessage("En attente"), 3, 12, true, Set.of("game:sg")));
        servers.set("sg1", sg1);
        CoreServerData sg2 = server("sg2", 4, 12);
        sg2.addMatch(new CoreMatchData(1, sg2, new ComplexI18nMessage().append("Partie"), 0, 12, true, Set.of("game:sg")));
        servers.set("sg2", sg2);
        servers.set("lobby2", server("lobby2", 10, 20));
        // Two players on proxy1, which getNetworkConnected is expected to report as 2.
        member.getMap("proxies").set("proxy1", new Proxy(Map.of(UUID.randomUUID(), "A", UUID.randomUUID(), "B")));

        out = TestCluster.captureOutput();
        server = TestServer.get();
    }

    /**
     * Every seeded entry uses the same host and port and starts ACCESSIBLE; only the name, player
     * count and maximum differ.
     */
    private static CoreServerData server(String name, int players, int max) {
        CoreServerData data = new CoreServerData(name, "127.0.0.1", 25570, max, ServerState.ACCESSIBLE);
        data.setPlayers(players);
        return data;
    }

    /**
     * Sleeping just over a second before each read means two consecutive calls span at least one
     * heartbeat save. It returns null once the entry has been removed, which the stop test checks.
     */
    private static ServerData stored(String name) throws InterruptedException {
        Thread.sleep(1100); // the heartbeat saves the server about once a second
        return servers.get(name);
    }

    @Test
    @Order(1)
    void startRegistersTheServerAndLoadsTheExistingOnes() throws InterruptedException {
        assertTrue(out.toString().contains("Loaded 3 existing servers and 2 existing matches!"), "lobby1 loads the matches");
        ServerCreatePacket created = TestCluster.next(proxyGot, ServerCreatePacket.class);
        assertNotNull(created);
        assertEquals("lobby1", created.getName());

        // The two reads are about 1.1 s apart, so the second timestamp must be strictly later.
        long heartbeat = stored("lobby1").getLastHeartbeat();
        assertTrue(stored("lobby1").getLastHeartbeat() > heartbeat, "the heartbeat advances");
        server.waitTicks(41);
        assertEquals(ServerState.ACCESSIBLE, stored("lobby1").getServerState());
    }

    @Test
    @Order(2)
    void serverLookUps() {
        // Names are gathered into a set so the order returned by getServers does not matter;
        // lobby1 itself joins the three seeded entries.
        Set<String> names = new java.util.HashSet<>();
        CoreAPI.getServerHandler().getServers().forEach(data -> names.add(data.getName()));
        assertEquals(Set.of("lobby1", "lobby2", "sg1", "sg2"), names);
        assertEquals(3, CoreAPI.getServerHandler().getServerData("sg1").getPlayers());
        assertEquals(7, CoreAPI.getServerHandler().getServerConnected("sg*"));
        assertEquals(2, CoreAPI.getServerHandler().getNetworkConnected());
        // lobby2 half full (MEDIUM) beats the empty lobby1 (LOW)
        assertEquals("lobby2", CoreAPI.getHubManager().getBestHub().getName());
    }

    @Test
    @Order(3)
    void stopSendsTheClosePacketAndRemovesTheEntry() throws InterruptedException {
        // Clearing the queue makes sure next finds the close packet and not a leftover from the
        // earlier tests.
        proxyGot.clear();
        server.console("stop");
        server.awaitStop();
        ServerClosePacket closed = TestCluster.next(proxyGot, ServerClosePacket.class);
        assertNotNull(closed);
        assertEquals("lobby1", closed.getServerName());
        assertNull(stored("lobby1"));
    }

    /** What a proxy stores in the `proxies` map. */
    record Proxy(Map<UUID, String> players) implements ProxyData, Serializable {
        public boolean proxyIsOnline() { return true; }
        public boolean playerIsOnline(String playerName) { return players.containsValue(playerName); }
        public boolean playerIsOnline(UUID playerUuid) { return players.containsKey(playerUuid); }
        public String getName() { return "proxy1"; }
        public String getHost() { return "127.0.0.1"; }
        public Long getLastHeartbeat() { return System.currentTimeMillis(); }
        public Map<UUID, String> getPlayers() { return players; }
        public Object getLock() { return players; }
        public void setName(String name) { }
        public void setHost(String host) { }
        public void setLastHeartbeat(Long heartbeat) { }
        public void setPlayers(Map<UUID, String> players) { }
    }
}
