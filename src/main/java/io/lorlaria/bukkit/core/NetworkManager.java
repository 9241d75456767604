/*
 * Network handler for this Bukkit server, where the data flag decides whether cached player
 * records come from core storage or are built locally. With data enabled, reads and saves defer to
 * the superclass. Without it, each read returns a fresh CoreCachePlayer and a save returns its
 * argument unchanged. Removal does nothing in either mode.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.network.CachePlayer;
import io.lorlaria.core.api.network.CoreCachePlayer;
import io.lorlaria.core.api.network.CoreNetworkHandler;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.UUID;

import org.bukkit.entity.Player;

public class NetworkManager extends CoreNetworkHandler {

    public NetworkManager(ProtocolManager protocolManager, HazelcastManager hazelcastManager) {
        super(protocolManager, hazelcastManager);
    }

    /**
     * Connecte un joueur à un serveur du réseau.
     *
     * @param player player à connecter.
     * @param targetName server to connect.
     */
    public void sendPlayer(final Player player, final String targetName) {
        // Delegates to the inherited overload that takes the player's UUID.
        sendPlayer(player.getUniqueId(), targetName);
    }

    @Override
    public CachePlayer getCachePlayer(UUID targetUUID) {
        if (HBukkit.get().useData()) {
            return super.getCachePlayer(targetUUID);
        } else {
            return new CoreCachePlayer(targetUUID);
        }
    }

    @Override
    public CachePlayer saveCachePlayer(CachePlayer cachePlayer) {
        if (HBukkit.get().useData()) {
            return super.saveCachePlayer(cachePlayer);
        } else {
            return cachePlayer;
        }
    }

    @Override
    public void removeCachePlayer(UUID targetUUID) {
    }
}
