/*
 * Supplies the Bukkit-side lookups that the core UUID translator relies on, sharing the Hazelcast
 * manager handed to its superclass. A name resolves to a UUID only when that player is online on
 * this server. A UUID resolves to a name through the player model, and only when the plugin runs
 * with data enabled. The other two lookups always answer null.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.uuid.CoreUuidTranslator;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BukkitUuidTranslator extends CoreUuidTranslator {

    public BukkitUuidTranslator(HazelcastManager hazelcastManager) {
        super(hazelcastManager);
    }

    /**
     * Looks the name up exactly among the online players. Offline players yield null.
     */
    @Override
    protected UUID getLocalPlayerUUID(String playerName) {
        final Player player = Bukkit.getPlayerExact(playerName);
        return player != null ? player.getUniqueId() : null;
    }

    @Override
    protected String getLocalPlayerName(UUID playerUUID) {
        // No local source for names is offered, so this lookup always answers null.
        return null;
    }

    @Override
    protected UUID getDatabasePlayerUUID(String playerName) {
        return null;
    }

    @Override
    protected String getDatabasePlayerName(UUID playerUUID) {
        // Without data mode the player handler is never consulted and the method falls through to
        // null.
        if (HBukkit.get().useData()) {
            final PlayerModel playerModel = CoreAPI.getPlayerHandler().getPlayerModel(playerUUID, false, false);

            if (playerModel != null) {
                return playerModel.getPlayerName();
            }
        }

        return null;
    }
}
