/*
 * Contract for packet messaging: register channels, packet classes and handlers, then send to a
 * channel, a single server or proxy, or a broadcast group; in CoreProtocolManager, shutdown stops
 * both sending and receiving.
 */
package io.lorlaria.core.api.protocol;

public interface ProtocolManager {
    void shutdown();
    void registerChannels(String... channels);
    void registerHandler(EPacketHandler handler);
    void registerPacket(Class<? extends HPacket> packet) throws NoSuchMethodException;
    void sendPacket(HPacket packet, String... channels);
    void sendToServer(String server, HPacket packet);
    void sendToProxy(String proxy, HPacket packet);
    void broadcastServers(HPacket packet);
    void broadcastProxies(HPacket packet);
    void broadcastSupervisor(HPacket packet);
    void broadcast(HPacket packet);
}
