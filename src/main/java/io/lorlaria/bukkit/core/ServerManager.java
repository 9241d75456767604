/*
 * Server handler for this Bukkit server. On construction it announces the server to the network
 * and saves its data, and stop() announces the closure and removes that data. Each query and
 * storage method checks the data flag and defers to the superclass when data is enabled. Without
 * data, writes do nothing and reads answer locally: an empty server list, this server's online
 * count, zeros, or a fixed localhost record.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.server.ServerClosePacket;
import io.lorlaria.core.api.protocol.packet.server.ServerCreatePacket;
import io.lorlaria.core.api.server.CoreServerData;
import io.lorlaria.core.api.server.CoreServerHandler;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.api.server.ServerState;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Bukkit;

public class ServerManager extends CoreServerHandler {

    /**
     * This is the server this instance represents, and stop() uses it to undo what the constructor
     * did.
     */
    private final ServerData serverData;

    public ServerManager(ProtocolManager protocolManager, HazelcastManager hazelcastManager, ServerData serverData, boolean shuldFetchServers) {
        super(protocolManager, hazelcastManager, shuldFetchServers);
        // The broadcast below goes through CoreAPI, which is why HBukkitCoreAPI registers itself
        // before building this manager.
        this.serverData = serverData;

        // Création du serveur:
        CoreAPI.getProtocolManager().broadcast(new ServerCreatePacket(serverData));

        // On met à jour le serveur actuel pour la donnée distant.
        save(serverData);
    }

    /**
     * The close packet goes out first, and then the stored entry is removed, which happens only
     * when data is enabled.
     */
    public void stop() {
        CoreAPI.getProtocolManager().broadcast(new ServerClosePacket(serverData));
        removeServer(serverData);
    }

    @Override
    public Collection<ServerData> getServers() {
        if (HBukkit.get().useData()) {
            return super.getServers();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int getNetworkConnected() {
        if (HBukkit.get().useData()) {
            return super.getNetworkConnected();
        } else {
            // Without data, the network count is just the number of players on this server.
            return Bukkit.getOnlinePlayers().size();
        }
    }

    @Override
    public int getServerConnected(String serverName) {
        if (HBukkit.get().useData()) {
            return super.getServerConnected(serverName);
        } else {
            return 0;
        }
    }

    @Override
    public int getLimboConnected() {
        if (HBukkit.get().useData()) {
            return super.getLimboConnected();
        } else {
            return 0;
        }
    }

    @Override
    public void save(ServerData serverData) {
        if (HBukkit.get().useData()) {
            super.save(serverData);
        }
    }

    @Override
    protected void removeServer(ServerData serverData) {
        if (HBukkit.get().useData()) {
            super.removeServer(serverData);
        }
    }

    @Override
    public ServerData getServerData(String serverName) {
        if (HBukkit.get().useData()) {
            return super.getServerData(serverName);
        } else {
            // Without data, every name yields a new record with the same address, port and
            // ACCESSIBLE state, whether or not such a server exists.
            return new CoreServerData(serverName, "127.0.0.1", 25560, 50, ServerState.ACCESSIBLE);
        }
    }

}
