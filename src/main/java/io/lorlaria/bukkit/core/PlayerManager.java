/*
 * Player handler for this Bukkit server. When the shared player cache reports an updated model for
 * someone online here, it refreshes the model if needed and loads it into the local HBukkitPlayer,
 * followed by that player's data. Rank lookups go to the superclass when data is enabled.
 * Otherwise every id or name yields a newly built rank that carries the "*" permission.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.rank.CoreRankModel;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.CorePlayerHandler;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.UUID;

public class PlayerManager extends CorePlayerHandler {

    /**
     * @param protocolManager     le gérant de protocoles de communication
     * @param hazelcastManager le gérant de hazelcast
     */
    public PlayerManager(ProtocolManager protocolManager, HazelcastManager hazelcastManager) {
        super(protocolManager, hazelcastManager);
    }

    @Override
    public void onPlayersCacheUpdated(UUID playerUUID, PlayerModel loaded) {
        final HBukkitPlayer player = HBukkit.get().getPlayerManager().getHPlayer(playerUUID);

        // Updates for players who are not on this server are ignored.
        if (player != null) {
            // The model is refreshed before being handed over, and only when it reports that it
            // needs it.
            if (loaded.needRefresh())
                loaded.refresh();
            player.loadPlayerModel(loaded);
            player.loadData(false);
        }
    }

    @Override
    public RankModel getRankById(Integer rankId) {
        if (HBukkit.get().useData()) {
            return super.getRankById(rankId);
        } else {
            return getFakeRankModel();
        }
    }

    @Override
    public RankModel getRankByName(String rankName) {
        if (HBukkit.get().useData()) {
            return super.getRankByName(rankName);
        } else {
            return getFakeRankModel();
        }
    }

    /**
     * A new object is built on each call, so a caller that changes it affects no one else. The
     * result is the same whatever id or name was requested: id 0, weight 0 and the single "*"
     * permission.
     */
    private CoreRankModel getFakeRankModel() {
        CoreRankModel fakeRankModel = new CoreRankModel();
        fakeRankModel.setId(0);
        fakeRankModel.setName("admindev");
        fakeRankModel.setDisplayName("AdminDev");
        fakeRankModel.getPermissions().add("*");
        fakeRankModel.setPrefix("§cAdminDev ");
        fakeRankModel.setShortPrefix("§cAdminDev ┃ ");
        fakeRankModel.setLongPrefix("§cAdminDev §8┃ §c");
        fakeRankModel.setShortSuffix("");
        fakeRankModel.setLongSuffix(" §8» §f");
        fakeRankModel.setColor("§c");
        fakeRankModel.setWeight((byte) 0);
        return fakeRankModel;
    }
}
