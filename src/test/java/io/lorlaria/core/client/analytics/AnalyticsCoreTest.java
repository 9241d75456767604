/*
 * Starts a local HTTP server that takes InfluxDB's part, points AnalyticsCore at it through system
 * properties, writes one point and closes, then checks the request that reached the server. The
 * handler records each request's URI, Authorization header and body, and answers 204 with no body.
 */
package io.lorlaria.core.client.analytics;

import com.sun.net.httpserver.HttpServer;

import io.lorlaria.bukkit.internal.influxdb.dto.Point;

import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnalyticsCoreTest {

    @Test
    void initializeConnectsToTheConfiguredInfluxAndCloseFlushesAndCloses() throws Exception {
        BlockingQueue<String> writes = new LinkedBlockingQueue<>();
        HttpServer influx = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        influx.createContext("/", exchange -> {
            writes.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends a 204 with no body, the reply an InfluxDB write gets.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        influx.start();
        System.setProperty("io.lorlaria.analytics.url", "http://127.0.0.1:" + influx.getAddress().getPort());
        System.setProperty("io.lorlaria.analytics.user", "stats");
        System.setProperty("io.lorlaria.analytics.database", "lorlaria");
        try {
            AnalyticsCore analytics = new AnalyticsCore();
            analytics.initialize();
            analytics.getConnector().getInfluxDB().write(Point.measurement("joins").addField("count", 3).build());
            // close runs before the server's queue is polled, so the point must have been sent by
            // the time close returns. Afterwards the connector holds no InfluxDB client.
            analytics.close();
            assertNull(analytics.getConnector().getInfluxDB());
            String write = writes.poll(5, TimeUnit.SECONDS);
            assertNotNull(write);
            // The request must be a /write call for database lorlaria, carrying Basic credentials
            // for user stats and the point in line protocol, where 3i marks an integer field.
            assertTrue(write.startsWith("/write?") && write.contains("Basic " + Base64.getEncoder().encodeToString("stats:password".getBytes())) && write.contains("db=lorlaria") && write.contains("joins count=3i"), write);
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails. The system
            // properties stay set after the test.
            influx.stop(0);
        }
    }
}
