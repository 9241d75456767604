/*
 * Runs protocol managers, each on its own HazelcastManager, against one embedded member and checks
 * that a broadcast packet reaches another manager's handlers with its fields intact. start
 * installs a minimal CoreAPI and the member before any manager is made. A freshly made receiver
 * may not be listening yet, so each test resends until one copy arrives and then checks it. stop
 * shuts down every client and member afterwards.
 */
package io.lorlaria.core.api.protocol;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.core.Hazelcast;

import io.lorlaria.core.TestCluster;
import io.lorlaria.core.TestCore;
import io.lorlaria.core.api.match.CoreMatchData;
import io.lorlaria.core.api.network.TabSuggestionType;
import io.lorlaria.core.api.protocol.packet.match.MatchCreatePacket;
import io.lorlaria.core.api.protocol.packet.network.TabSuggestionResponsePacket;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.queue.CoreQueueHandler;
import io.lorlaria.core.api.server.CoreServerData;
import io.lorlaria.core.api.server.ServerState;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class CoreProtocolManagerTest {

    @BeforeAll
    static void start() {
        // The player handler is null, so only getLogger gives these tests anything useful.
        TestCore.install(null);
        // startMember records the member's address in io.lorlaria.hazelcast.cluster before any
        // manager is created.
        TestCluster.startMember();
    }

    @AfterAll
    static void stop() {
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }

    /** The project's queue handler, registered on the manager, collecting what it is handed. */
    private static BlockingQueue<LeaveQueuePacket> queueHandler(CoreProtocolManager manager) {
        BlockingQueue<LeaveQueuePacket> got = new LinkedBlockingQueue<>();
        // The anonymous subclass is built and dropped. The test relies on CoreQueueHandler's
        // constructor to attach it to the manager, and onLeaveQueue is overridden to queue each
        // packet handed to it.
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
        CoreProtocolManager sender = new CoreProtocolManager(new HazelcastManager("server-a", true, false));
        CoreProtocolManager receiver = new CoreProtocolManager(new HazelcastManager("server-b", true, false));
        BlockingQueue<LeaveQueuePacket> senderGot = queueHandler(sender);
        BlockingQueue<LeaveQueuePacket> receiverGot = queueHandler(receiver);

        UUID player = UUID.randomUUID();
        LeaveQueuePacket received = null;
        // the receiver's topic listener may start a moment after its constructor returns
        for (int i = 0; i < 50 && received == null; i++) {
            // Each attempt sends a new packet and waits up to 200 ms, for at most 50 tries or
            // about 10 seconds. Copies arriving after the first stay in the queue unread.
            sender.broadcast(new LeaveQueuePacket(player, "bye"));
            received = receiverGot.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull(received);
        assertEquals(player, received.getPlayer());
        assertEquals("bye", received.getReason());
        // not a listenSelf packet: the sender does not get its own
        assertNull(senderGot.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void packetsKeepTheirFields() throws InterruptedException {
        CoreProtocolManager sender = new CoreProtocolManager(new HazelcastManager("server-c", true, false));
        // collect registers a catch-all handler, so this queue gets every packet type, which is
        // why the loop below checks the type.
        BlockingQueue<HPacket> got = TestCluster.collect(new CoreProtocolManager(new HazelcastManager("server-d", true, false)));
        TabSuggestionResponsePacket suggestions = null;
        for (int i = 0; i < 50 && suggestions == null; i++) {
            sender.broadcast(new TabSuggestionResponsePacket(UUID.randomUUID(), TabSuggestionType.FRIEND, "Al", Set.of("Alex", "Alice")));
            // A poll returning null or another packet type leaves suggestions null and causes
            // another send.
            if (got.poll(200, TimeUnit.MILLISECONDS) instanceof TabSuggestionResponsePacket packet) suggestions = packet;
        }
        assertEquals(Set.of("Alex", "Alice"), suggestions.getSuggestions());

        CoreServerData server = new CoreServerData("sg4", "10.0.0.4", 25580, 12, ServerState.ACCESSIBLE);
        // The receiver is listening by now, so one send is enough. next skips any late
        // TabSuggestionResponsePacket copies still in the queue.
        sender.broadcast(new MatchCreatePacket(new CoreMatchData(3, server, null, 0, 12, true, Set.of())));
        MatchCreatePacket created = TestCluster.next(got, MatchCreatePacket.class);
        // The id and the server's name, host and port given to CoreServerData must come back from
        // the match packet's own getters.
        assertEquals(List.of(3, "sg4", "10.0.0.4", 25580), List.of(created.getId(), created.getServerName(), created.getHost(), created.getPort()));
    }
}
