package io.lorlaria.core.api.protocol;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

import io.lorlaria.core.TestCore;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.queue.CoreQueueHandler;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class CoreProtocolManagerTest {

    @AfterAll
    static void stop() {
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }

    private static HazelcastInstance startMember() {
        Config config = new Config().setClusterName("lorlaria");
        config.setProperty("hazelcast.phone.home.enabled", "false");
        config.setProperty("hazelcast.local.localAddress", "127.0.0.1");
        NetworkConfig network = config.getNetworkConfig();
        network.getInterfaces().setEnabled(true).addInterface("127.0.0.1");
        JoinConfig join = network.getJoin();
        join.getMulticastConfig().setEnabled(false);
        join.getAutoDetectionConfig().setEnabled(false);
        join.getTcpIpConfig().setEnabled(true).addMember("127.0.0.1");
        return Hazelcast.newHazelcastInstance(config);
    }

    /** The project's queue handler, registered on the manager, collecting what it is handed. */
    private static BlockingQueue<LeaveQueuePacket> queueHandler(CoreProtocolManager manager) {
        BlockingQueue<LeaveQueuePacket> got = new LinkedBlockingQueue<>();
        new CoreQueueHandler(manager) {
            @Override
            public void onLeaveQueue(LeaveQueuePacket packet) {
                got.add(packet);
            }
        };
        return got;
    }

    @Test
    void packetReachesTheOtherManagersHandler() throws InterruptedException {
        TestCore.install(null);
        HazelcastInstance member = startMember();
        System.setProperty("io.lorlaria.hazelcast.cluster",
                "127.0.0.1:" + member.getCluster().getLocalMember().getAddress().getPort());

        CoreProtocolManager sender = new CoreProtocolManager(new HazelcastManager("server-a", true, false));
        CoreProtocolManager receiver = new CoreProtocolManager(new HazelcastManager("server-b", true, false));
        BlockingQueue<LeaveQueuePacket> senderGot = queueHandler(sender);
        BlockingQueue<LeaveQueuePacket> receiverGot = queueHandler(receiver);

        UUID player = UUID.randomUUID();
        LeaveQueuePacket received = null;
        // the receiver's topic listener may start a moment after its constructor returns
        for (int i = 0; i < 50 && received == null; i++) {
            sender.broadcast(new LeaveQueuePacket(player, "bye"));
            received = receiverGot.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull(received);
        assertEquals(player, received.getPlayer());
        assertEquals("bye", received.getReason());
        // not a listenSelf packet: the sender does not get its own
        assertNull(senderGot.poll(500, TimeUnit.MILLISECONDS));
    }
}
