/*
 * Builds and holds the network-side managers for this Bukkit server, and registers itself as the
 * CoreAPI implementation so that CoreAPI's static accessors hand out these instances. The
 * constructor creates one Hazelcast manager named after the server and gives it, together with the
 * shared protocol manager, to the managers that need it. The friend and party managers also
 * receive the network manager. The getters only return the fields, narrowing the return types to
 * the Bukkit subclasses where one exists.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.hub.CoreHubManager;
import io.lorlaria.core.api.hub.HubManager;
import io.lorlaria.core.api.protocol.CoreProtocolManager;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.logging.Logger;

public class HBukkitCoreAPI implements CoreAPI.Impl {

    private final HazelcastManager hazelcastManager;
    private final ProtocolManager protocolManager;
    private final BukkitUuidTranslator uuidTranslator;
    private final NetworkManager networkHandler;
    private final ProxyServerManager proxyServerHandler;
    private final ServerManager serverHandler;
    private final MatchManager matchHandler;
    private final PlayerManager playerHandler;
    private final QueueManager queueHandler;
    private final CoreFriendManager friendHandler;
    private final PartyManager partyHandler;
    private final HubManager hubManager;

    public HBukkitCoreAPI(final ServerData serverData, final boolean useData) {
        // This runs before any manager is built because the ServerManager constructor and the
        // channel registration at the end go through CoreAPI's static accessors rather than the
        // local fields.
        CoreAPI.setImplementation(this);

        // The server name and the useData flag are handed straight to the Hazelcast client.
        this.hazelcastManager = new HazelcastManager(serverData.getName(), useData, false);
        this.protocolManager = new CoreProtocolManager(hazelcastManager);
        this.uuidTranslator = new BukkitUuidTranslator(hazelcastManager);
        this.networkHandler = new NetworkManager(protocolManager, hazelcastManager);
        this.proxyServerHandler = new ProxyServerManager(protocolManager, hazelcastManager);
        // Built before the server handler: a lobby replays the existing matches to it.
        this.matchHandler = new MatchManager(protocolManager);
        // This constructor already broadcasts a creation packet through the protocol manager, so
        // protocolManager must be assigned before this line. isLobby() is passed as its flag for
        // fetching the other servers.
        this.serverHandler = new ServerManager(protocolManager, hazelcastManager, serverData, serverData.isLobby());
        this.playerHandler = new PlayerManager(protocolManager, hazelcastManager);
        this.queueHandler = new QueueManager(protocolManager);
        // The friend and party managers take the NetworkManager, so they are built after it.
        this.friendHandler = new CoreFriendManager(protocolManager, networkHandler);
        this.partyHandler = new PartyManager(protocolManager, networkHandler, hazelcastManager);
        this.hubManager = new CoreHubManager();

        // On s'inscrit sur les canaux de communication.
        CoreAPI.getProtocolManager().registerChannels("servers", "servers." + serverData.getName());
    }

    @Override
    public Logger getLogger() {
        // The logger is taken from the plugin instance rather than created here.
        return HBukkit.get().getLogger();
    }

    public HazelcastManager getHazelcastManager() {
        return hazelcastManager;
    }

    @Override
    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    @Override
    public BukkitUuidTranslator getUuidTranslator() {
        return uuidTranslator;
    }

    @Override
    public NetworkManager getNetworkHandler() {
        return networkHandler;
    }

    @Override
    public ProxyServerManager getProxyServerHandler() {
        return proxyServerHandler;
    }

    @Override
    public ServerManager getServerHandler() {
        return serverHandler;
    }

    @Override
    public MatchManager getMatchHandler() {
        return matchHandler;
    }

    @Override
    public PlayerManager getPlayerHandler() {
        return playerHandler;
    }

    @Override
    public QueueManager getQueueHandler() {
        return queueHandler;
    }

    @Override
    public CoreFriendManager getFriendHandler() {
        return friendHandler;
    }

    @Override
    public PartyManager getPartyHandler() {
        return partyHandler;
    }

    @Override
    public HubManager getHubManager() {
        return hubManager;
    }
}
