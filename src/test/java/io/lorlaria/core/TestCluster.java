package io.lorlaria.core;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

import io.lorlaria.core.api.protocol.CoreProtocolManager;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An embedded Hazelcast member of the cluster `lorlaria` on 127.0.0.1 (on a free port, joining no other
 * member), and what a test needs to play another program of the network over it.
 */
public final class TestCluster {

    private TestCluster() {
    }

    /**
     * Binds port 0 so the system picks an unused port, reads that port, then closes the socket on
     * leaving the try block so the port is free for the member.
     */
    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static HazelcastInstance startMember() {
        int port = freePort();
        // The property is set before the member starts and names the same host and port, so code
        // that reads io.lorlaria.hazelcast.cluster finds this member.
        System.setProperty("io.lorlaria.hazelcast.cluster", "127.0.0.1:" + port);
        return startMember(port);
    }

    public static HazelcastInstance startMember(int port) {
        Config config = new Config().setClusterName("lorlaria");
        config.setProperty("hazelcast.phone.home.enabled", "false");
        config.setProperty("hazelcast.local.localAddress", "127.0.0.1");
        // With auto-increment off, the member takes exactly this port or fails to start, so the
        // address written into the properties stays right.
        NetworkConfig network = config.getNetworkConfig().setPort(port).setPortAutoIncrement(false);
        network.getInterfaces().setEnabled(true).addInterface("127.0.0.1");
        JoinConfig join = network.getJoin();
        join.getMulticastConfig().setEnabled(false);
        join.getAutoDetectionConfig().setEnabled(false);
        // Multicast and auto-detection are off and the TCP/IP list names only this member's own
        // address, so it never joins another cluster on the machine.
        join.getTcpIpConfig().setEnabled(true).addMember("127.0.0.1:" + port);
        return Hazelcast.newHazelcastInstance(config);
    }

    /** Sets the properties that start the stand-in server in data mode as serverId, on the member at that port. */
    public static void dataMode(String serverId, int port) {
        System.setProperty("io.lorlaria.data.enabled", "true");
        System.setProperty("io.lorlaria.server.id", serverId);
        System.setProperty("io.lorlaria.hazelcast.cluster", "127.0.0.1:" + port);
    }

    /** Starts a member and sets the properties that start the stand-in server in data mode as serverId. */
    public static HazelcastInstance dataMode(String serverId) {
        int port = freePort();
        dataMode(serverId, port);
        return startMember(port);
    }

    /**
     * Stops every Hazelcast client and member started in this JVM, including ones started outside
     * this class.
     */
    public static void shutdown() {
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }

    /** From now on, what this JVM prints to standard output is also kept in the returned buffer. */
    public static StringBuffer captureOutput() {
        StringBuffer kept = new StringBuffer();
        PrintStream console = System.out;
        // The new stream writes each byte to the previous System.out and also appends it to the
        // buffer as one char, with autoflush on. Nothing here restores the previous stream.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                kept.append((char) b);
            }
        }, true, StandardCharsets.UTF_8));
        return kept;
    }

    /** Collects every packet the manager's channels bring in. */
    public static BlockingQueue<HPacket> collect(CoreProtocolManager manager) {
        BlockingQueue<HPacket> got = new LinkedBlockingQueue<>();
        // The handler is registered before the queue is returned, so every packet arriving after
        // this call is queued in arrival order. The queue is unbounded.
        manager.registerHandler(new EPacketHandler() {
            @Override
            public void handle(HPacket packet) {
                got.add(packet);
            }
        });
        return got;
    }

    /** The first packet of that type to come in within 5 seconds, or null. */
    public static <T extends HPacket> T next(BlockingQueue<HPacket> got, Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The time left is recomputed on each pass, so packets of other types are skipped without
        // extending the 5-second deadline. A null from a timed-out poll fails isInstance, and the
        // loop then ends because no time is left.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            HPacket packet = got.poll(left, TimeUnit.MILLISECONDS);
            if (type.isInstance(packet)) return type.cast(packet);
        }
        return null;
    }
}
