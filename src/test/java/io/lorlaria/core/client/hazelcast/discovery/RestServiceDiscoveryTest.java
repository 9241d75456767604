/*
 * Starts a cluster member, serves a service registry on a local HTTP server that lists the
 * member's port under the "lorlaria" service, and checks that a Hazelcast client using
 * RestServiceDiscoveryStrategy connects to that member. The registry lives only for the test
 * method and is stopped in the finally block. The member comes from TestCluster and is shut down
 * once, after all tests of the class.
 */
package io.lorlaria.core.client.hazelcast.discovery;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.config.DiscoveryStrategyConfig;
import com.hazelcast.core.HazelcastInstance;
import com.sun.net.httpserver.HttpServer;

import io.lorlaria.core.TestCluster;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RestServiceDiscoveryTest {

    @AfterAll
    static void stop() {
        TestCluster.shutdown();
    }

    @Test
    void aClientFindsTheMemberTheRegistryLists() throws Exception {
        HazelcastInstance member = TestCluster.startMember();
        int port = member.getCluster().getLocalMember().getAddress().getPort();
        // Port 0 lets the operating system pick a free port, which is read back through
        // registry.getAddress() when the discovery URL is built.
        HttpServer registry = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        registry.createContext("/services", exchange -> {
            // The "other" entry, with port 1, is listed under a different service name from the
            // application-scope; only the "lorlaria" entry carries the member's real port.
            byte[] body = ("[{\"service\":\"other\",\"endpoints\":[{\"host\":\"127.0.0.1\",\"port\":1}]},"
                    + "{\"service\":\"lorlaria\",\"endpoints\":[{\"host\":\"127.0.0.1\",\"port\":" + port + "}]}]").getBytes(StandardCharsets.UTF_8);
            // A positive length equal to the body's byte count makes HttpServer send a
            // fixed-length, not chunked, response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        registry.start();
        try {
            // Hazelcast finds the factory through META-INF/services and picks it by its strategy's class name
            ClientConfig config = new ClientConfig().setClusterName("lorlaria").setProperty("hazelcast.discovery.enabled", "true");
            config.getNetworkConfig().getDiscoveryConfig().addDiscoveryStrategyConfig(new DiscoveryStrategyConfig(
                    RestServiceDiscoveryStrategy.class.getName(), Map.of("application-scope", "lorlaria",
                    "discovery-url", "http://127.0.0.1:" + registry.getAddress().getPort() + "/services")));
            // Bounds how long the client keeps trying to connect, so newHazelcastClient fails
            // instead of retrying indefinitely when discovery finds no reachable member.
            config.getConnectionStrategyConfig().getConnectionRetryConfig().setClusterConnectTimeoutMillis(10_000);
            HazelcastInstance client = HazelcastClient.newHazelcastClient(config);
            // The only member is first in the client's member list, so matching UUIDs show the
            // client joined that member's cluster.
            assertEquals(member.getCluster().getLocalMember().getUuid(), client.getCluster().getMembers().iterator().next().getUuid());
        } finally {
            registry.stop(0);
        }
    }
}
