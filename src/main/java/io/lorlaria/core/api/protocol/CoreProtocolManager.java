/*
 * Sends and receives typed packets over Hazelcast reliable topics. Packet classes are registered
 * into static ID maps; sendPacket serialises a packet as a header of its ID and this instance's
 * random client UUID followed by its body, then publishes it to each named topic. The same
 * instance listens on every registered topic: onMessage decodes the header, finds the class by ID,
 * drops echoes of its own packets unless the class opts in, builds the packet and passes it to
 * every handler. Both directions are gated by the active flag, which the constructor sets last and
 * shutdown clears.
 */
package io.lorlaria.core.api.protocol;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.hazelcast.topic.ITopic;
import com.hazelcast.topic.Message;
import com.hazelcast.topic.ReliableMessageListener;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.protocol.packet.errata.ErrataViolationPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendRequestPacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendResponsePacket;
import io.lorlaria.core.api.protocol.packet.friend.FriendTeleportPacket;
import io.lorlaria.core.api.protocol.packet.match.JoinMatchRequestPacket;
import io.lorlaria.core.api.protocol.packet.match.MatchCreatePacket;
import io.lorlaria.core.api.protocol.packet.match.MatchEndPacket;
import io.lorlaria.core.api.protocol.packet.moderation.ModerationMessagePacket;
import io.lorlaria.core.api.protocol.packet.moderation.PlayerKickPacket;
import io.lorlaria.core.api.protocol.packet.moderation.PlayerMutePacket;
import io.lorlaria.core.api.protocol.packet.moderation.PlayerTeleportPacket;
import io.lorlaria.core.api.protocol.packet.moderation.PlayerUnmutePacket;
import io.lorlaria.core.api.protocol.packet.network.BroadcastMessagePacket;
import io.lorlaria.core.api.protocol.packet.network.ExecuteCommandPacket;
import io.lorlaria.core.api.protocol.packet.network.TabSuggestionRequestPacket;
import io.lorlaria.core.api.protocol.packet.network.TabSuggestionResponsePacket;
import io.lorlaria.core.api.protocol.packet.party.PartyMessagePacket;
import io.lorlaria.core.api.protocol.packet.party.PartyPlayerKickPacket;
import io.lorlaria.core.api.protocol.packet.party.PartyRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerMessagePacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerPrivateMessagePacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerClosePacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerPlayerJoinPacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerPlayerQuitPacket;
import io.lorlaria.core.api.protocol.packet.proxy.ProxyServerStartPacket;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.protocol.packet.queue.QueueRequestPacket;
import io.lorlaria.core.api.protocol.packet.server.ServerClosePacket;
import io.lorlaria.core.api.protocol.packet.server.ServerCreatePacket;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoreProtocolManager implements ReliableMessageListener<byte[]>, ProtocolManager {

    /**
     * Shared by every instance in the JVM; each new instance re-registers the same classes, which
     * is allowed because registering a class again under its own ID is not a conflict.
     */
    private static final Map<Short, Constructor<? extends HPacket>> PACKETS_CONSTRUCTORS_BY_ID = new HashMap<>();
    private static final Map<Class<? extends HPacket>, Short> PACKETS_ID_BY_CLASS = new HashMap<>();

    private final HazelcastManager hazelcastManager;
    private final Set<EPacketHandler> handlers = new HashSet<>();
    /**
     * IDs whose annotation sets listenSelf; only these are delivered when this instance is their
     * sender.
     */
    private final Set<Short> incomingSelfListeningPackets = new HashSet<>();
    /**
     * Keyed by full topic name, e.g. packets.broadcast; holds only topics subscribed through
     * registerChannels.
     */
    private final Map<String, ITopic<byte[]>> topics = new HashMap<>();
    /**
     * Fresh per instance, so two managers in one JVM treat each other's packets as foreign.
     */
    private final UUID clientId;
    private boolean active = false;

    /**
     * Subscriptions are added before active is set, so messages arriving during construction are
     * dropped by onMessage.
     */
    public CoreProtocolManager(HazelcastManager hazelcastManager) {
        this.hazelcastManager = hazelcastManager;
        this.clientId = UUID.randomUUID();
        this.registerChannels("broadcast");
        this.registerChannels("update");
        this.registerPackets();
        this.active = true;
    }

    @Override
    public void registerChannels(String... channels) {
        for (String channel : channels) {
            // Channel names are prefixed, e.g. sendToServer with lobby publishes to
            // packets.servers.lobby; senders and subscribers must use the same channel string.
            String topicName = "packets." + channel;
            ITopic<byte[]> topic = this.hazelcastManager.getHzcInstance().getReliableTopic(topicName);
            if (topic != null) {
                topic.addMessageListener(this);
                this.topics.put(topicName, topic);
            }
        }
    }

    @Override
    public void registerHandler(EPacketHandler handler) {
        this.handlers.add(handler);
    }

    @Override
    public void registerPacket(Class<? extends HPacket> packet) throws NoSuchMethodException {
        // The class needs a Packet annotation with an explicit ID and a public no-argument
        // constructor; otherwise this throws, the latter as NoSuchMethodException from
        // getConstructor.
        Packet annotation = packet.getAnnotation(Packet.class);
        if (annotation == null)
            throw new RuntimeException(packet.getName() + " packet need \"Packet\" annotation!");

        short packetId = annotation.packetId();
        if (packetId == -1) {
            throw new RuntimeException(packet.getName() + " packet need a defined packet ID!");
        }
        // A conflict only when the ID belongs to a different class; registering the same class
        // again just overwrites its entries.
        if (PACKETS_CONSTRUCTORS_BY_ID.containsKey(packetId) && PACKETS_CONSTRUCTORS_BY_ID.get(packetId).getDeclaringClass() != packet)
            throw new RuntimeException(new UnsupportedOperationException("'" + packetId + "' packet ID is already defined!"));
        PACKETS_CONSTRUCTORS_BY_ID.put(packetId, packet.getConstructor());
        PACKETS_ID_BY_CLASS.put(packet, packetId);
        // Self-listening is recorded per instance, while the ID maps are static.
        if (packet.getAnnotation(Packet.class).listenSelf())
            this.incomingSelfListeningPackets.add(packetId);
    }

    @Override
    public void sendPacket(HPacket packet, String... channels) {
        // After shutdown, or before construction finishes, sends are dropped without error.
        if (!this.active)
            return;
        ByteArrayDataOutput dataOutput = writePacket(packet);
        // Null means the class is unregistered or its write failed; the error is already logged.
        if (dataOutput == null) return;
        for (String channel : channels) {
            String topicName = "packets." + channel;
            // A channel never passed to registerChannels is still published to, but this instance
            // does not subscribe to it, so only other listeners receive the packet.
            ITopic<byte[]> topic = this.topics.getOrDefault(topicName, this.hazelcastManager.getHzcInstance().getReliableTopic(topicName));
            if (topic != null) {
                topic.publish(dataOutput.toByteArray());
            }
        }
    }

    @Override
    public void sendToServer(String server, HPacket packet) {
        this.sendPacket(packet, "servers." + server);
    }

    @Override
    public void sendToProxy(String proxy, HPacket packet) {
        this.sendPacket(packet, "proxies." + proxy);
    }

    @Override
    public void broadcastServers(HPacket packet) {
        this.sendPacket(packet, "servers");
    }

    @Override
    public void broadcastProxies(HPacket packet) {
        this.sendPacket(packet, "proxies");
    }

    @Override
    public void broadcastSupervisor(HPacket packet) {
        this.sendPacket(packet, "supervisor");
    }

    @Override
    public void broadcast(HPacket packet) {
        this.sendPacket(packet, "broadcast");
    }

    @Override
    public void shutdown() {
        this.active = false;
    }

    /**
     * Every handler gets every packet, in no fixed order since handlers live in a HashSet, so each
     * must check the packet type itself. Exceptions thrown by a handler are not caught here.
     */
    @Override
    public void onMessage(Message<byte[]> message) {
        if (!this.active)
            return;
        HPacket hPacket = null;
        try {
            byte[] basePacket = message.getMessageObject();
            if (basePacket != null)
                hPacket = this.readPacket(basePacket);
        } catch (Exception e) {
            CoreAPI.getLogger().severe("Unable to read packet:");
            e.printStackTrace();
        }

        // Null covers empty messages, decode failures, unknown IDs and filtered self-sent packets.
        if (hPacket != null) {
            for (EPacketHandler handler : this.handlers) {
                handler.handle(hPacket);
            }
        }
    }


    /**
     * IDs come from each class's annotation, so listing order does not matter; any registration
     * failure aborts construction with a RuntimeException.
     */
    private void registerPackets() {
        try {
            this.registerPacket(ServerCreatePacket.class);
            this.registerPacket(ServerClosePacket.class);
            this.registerPacket(ProxyServerStartPacket.class);
            this.registerPacket(ProxyServerClosePacket.class);
            this.registerPacket(ProxyServerPlayerJoinPacket.class);
            this.registerPacket(ProxyServerPlayerQuitPacket.class);
            this.registerPacket(BroadcastMessagePacket.class);
            this.registerPacket(ExecuteCommandPacket.class);
            this.registerPacket(TabSuggestionRequestPacket.class);
            this.registerPacket(TabSuggestionResponsePacket.class);
            this.registerPacket(MatchCreatePacket.class);
            this.registerPacket(MatchEndPacket.class);
            this.registerPacket(JoinMatchRequestPacket.class);
            this.registerPacket(PlayerConnectRequestPacket.class);
            this.registerPacket(PlayerMessagePacket.class);
            this.registerPacket(PlayerPrivateMessagePacket.class);
            this.registerPacket(ModerationMessagePacket.class);
            this.registerPacket(PlayerTeleportPacket.class);
            this.registerPacket(PlayerKickPacket.class);
            this.registerPacket(PlayerMutePacket.class);
            this.registerPacket(PlayerUnmutePacket.class);
            this.registerPacket(FriendRequestPacket.class);
            this.registerPacket(FriendResponsePacket.class);
            this.registerPacket(FriendTeleportPacket.class);
            this.registerPacket(PartyRequestPacket.class);
            this.registerPacket(PartyPlayerKickPacket.class);
            this.registerPacket(PartyMessagePacket.class);
            this.registerPacket(ErrataViolationPacket.class);
            this.registerPacket(QueueRequestPacket.class);
            this.registerPacket(LeaveQueuePacket.class);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Expects the layout writePacket produces: a 2-byte ID, the sender UUID as two 8-byte longs
     * (most then least significant), then the body the packet reads itself.
     */
    private HPacket readPacket(byte[] bytes) {
        try {
            ByteArrayDataInput input = ByteStreams.newDataInput(bytes);

            Short packetId = input.readShort();
            Constructor<? extends HPacket> constructor = PACKETS_CONSTRUCTORS_BY_ID.get(packetId);
            // Unknown IDs throw into the catch below, so they are logged and yield null instead of
            // reaching the catch in onMessage.
            if (constructor == null)
                throw new RuntimeException("Packet not registered!");

            UUID sender = new UUID(
                    input.readLong(),
                    input.readLong()
            );

            // The sender check runs before construction, so filtered packets cost no body
            // decoding.
            if (sender.equals(this.clientId) && !this.incomingSelfListeningPackets.contains(packetId)) {
                return null;
            }

            HPacket packet = constructor.newInstance();
            packet.read(input);
            return packet;
        } catch (Exception e) {
            CoreAPI.getLogger().severe("Unable to read packet:");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Header order here must mirror readPacket; the body follows from the packet's own write.
     */
    private ByteArrayDataOutput writePacket(HPacket packet) {
        try {
            Short packetId = PACKETS_ID_BY_CLASS.get(packet.getClass());
            if (packetId == null)
                throw new RuntimeException("Packet not registered!");

            ByteArrayDataOutput output = ByteStreams.newDataOutput();
            output.writeShort(packetId);

            output.writeLong(
                    this.clientId.getMostSignificantBits()
            );
            output.writeLong(
                    this.clientId.getLeastSignificantBits()
            );

            packet.write(output);
            return output;
        } catch (Exception e) {
            CoreAPI.getLogger().severe("Unable to write packet:");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 means no stored position, so the listener starts with new messages rather than replaying
     * the topic.
     */
    @Override
    public long retrieveInitialSequence() {
        return -1;
    }

    /**
     * Sequences are not persisted, which matches the -1 start above.
     */
    @Override
    public void storeSequence(long sequence) {

    }

    /**
     * If the listener falls behind and messages are overwritten in the ring buffer, it carries on
     * instead of being cancelled.
     */
    @Override
    public boolean isLossTolerant() {
        return true;
    }

    /**
     * Returning false keeps the listener subscribed after any exception from onMessage, once the
     * trace is printed.
     */
    @Override
    public boolean isTerminal(Throwable failure) {
        failure.printStackTrace();
        return false;
    }

}
