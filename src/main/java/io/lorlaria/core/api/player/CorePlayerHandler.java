/*
 * Keeps player models, rank models and per-address IP ban lists in three Hazelcast maps, and
 * registers itself with the protocol manager so that player packets are routed to overridable
 * hooks. Player and transient ban writes carry a 48-hour time-to-live. Rank lookups read local
 * maps that stay empty until loadRanks copies the shared ranks map into them, so loadRanks must
 * run before any rank or default-rank lookup. An entry listener passes player cache updates to
 * onPlayersCacheUpdated.
 */
package io.lorlaria.core.api.player;

import com.hazelcast.map.IMap;
import com.hazelcast.map.listener.EntryUpdatedListener;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.player.CorePlayerModel;
import io.lorlaria.core.api.model.player.PlayerBanModel;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerMessagePacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerPrivateMessagePacket;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles player models, ranks and IP bans stored in Hazelcast maps, and dispatches player packets.
 *
 * @see CoreAPI
 * */
public class CorePlayerHandler implements EPacketHandler, PlayerHandler {

    /* Hazelcast Maps */
    private final IMap<UUID, PlayerModel> playersCache; // Players cache (entries kept 48 hours)
    /**
     * Each value is the whole list of bans for one address, so every write replaces the full list
     * instead of a single ban.
     */
    private final IMap<String, List<PlayerBanModel>> ipBans; // IP bans cache
    private final IMap<Integer, RankModel> ranks; // Ranks from Hazelcast map

    // Ranks maps (local read-only copies built from the Hazelcast ranks map)
    private Map<Integer, RankModel> ranksFromId = new HashMap<>();
    /**
     * Keyed by rank name; if two ranks share a name, the one iterated last wins.
     */
    private Map<String, RankModel> ranksFromName = new HashMap<>();

    // Default rank model
    private RankModel defaultRankModel;

    /**
     * Registration happens before the maps are fetched; handle only forwards packets to the hooks
     * and never reads the maps.
     */
    public CorePlayerHandler(ProtocolManager protocolManager, HazelcastManager hazelcastManager) {
        // Register handler for handling packets
        protocolManager.registerHandler(this);

        playersCache = hazelcastManager.getHzcInstance().getMap("players");
        ranks = hazelcastManager.getHzcInstance().getMap("ranks");
        ipBans = hazelcastManager.getHzcInstance().getMap("ip-bans");

        // The final true asks Hazelcast to include entry values in events, which the PlayerModel
        // casts and getPlayerName calls need; any event type other than UPDATED or INVALIDATION is
        // only logged.
        playersCache.addEntryListener((EntryUpdatedListener<Object, Object>) event -> {
            switch (event.getEventType()) {
                case UPDATED, INVALIDATION -> {
                    System.out.println("DEBUG / " + "EntryListener - Event: " + event.getEventType().name() + " for " + ((PlayerModel) event.getValue()).getPlayerName());

                    onPlayersCacheUpdated(((UUID) event.getKey()), ((PlayerModel) event.getValue()));
                }

                default -> System.out.println("DEBUG / " + "Received unusual EntryEventType for playersCache IMap: " +
                        event.getEventType().name() + ", from local member '=" + event.getMember().localMember() + "', for '" + ((PlayerModel) event.getValue()).getPlayerName() + "' player.");
            }
        }, true);
    }

    @Override
    public PlayerModel getPlayerModel(UUID uuid, boolean refreshIfNeeded, boolean createIfNeeded) {
        // Null when the cache holds no entry for this UUID.
        PlayerModel playerModel = playersCache.get(uuid);

        // Create new player model if needed (e.g. in case of first connection on the server)
        if (playerModel == null && createIfNeeded) {
            playerModel = new CorePlayerModel();

            playerModel.setMojangId(uuid);
            // Creation date is stored as epoch milliseconds.
            playerModel.setCreationDate(System.currentTimeMillis());

            // Store the newly created model
            playerModel.updateModel(refreshIfNeeded);
        }

        // Check if refresh needed
        if (refreshIfNeeded && playerModel != null && playerModel.needRefresh())
            playerModel.refresh();

        // Still null when the model was absent and createIfNeeded was false.
        return playerModel;
    }

    @Override
    public PlayerModel getPlayerModel(UUID uuid, boolean createIfNeeded) {
        // Refresh defaults to on.
        return getPlayerModel(uuid, true, createIfNeeded);
    }

    @Override
    public PlayerModel getPlayerModel(UUID uuid) {
        // Never creates a model, but still refreshes one that needs it.
        return getPlayerModel(uuid, false);
    }

    @Override
    public void updateTransientPlayerModel(PlayerModel playerModel) {
        // putTransient writes a cache entry that Hazelcast does not pass to a MapStore; the entry
        // expires after 48 hours.
        playersCache.putTransient(playerModel.getMojangId(), playerModel, 48, TimeUnit.HOURS);
    }

    @Override
    public void updatePlayerModel(PlayerModel playerModel) {
        // Returns before the write completes; a failure is only logged, and the caller is never
        // told about it.
        playersCache.setAsync(playerModel.getMojangId(), playerModel, 48, TimeUnit.HOURS).whenComplete((unused, throwable) -> {
            if (throwable != null) {
                CoreAPI.getLogger().severe("An exception has occurred when updating player model for " + playerModel.getPlayerName() + ": ");
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public boolean hasLocalPlayerModel(UUID uuid) {
        // localKeySet holds only the keys owned by this member's partitions, so false can mean
        // another member owns the entry.
        return playersCache.localKeySet().contains(uuid);
    }

    @Override
    public void loadRanks() {
        // Counts every rank value, including ones whose id or name overwrote an earlier entry, so
        // it can exceed the size of either map.
        AtomicInteger count = new AtomicInteger();
        // Both maps are built in locals and swapped in afterwards, so lookups see either the old
        // maps or the new ones, never a half-filled map.
        Map<Integer, RankModel> ranksFromId = new HashMap<>();
        Map<String, RankModel> ranksFromName = new HashMap<>();

        ranks.values().forEach(model -> {
            ranksFromId.put(model.getId(), model);
            ranksFromName.put(model.getName(), model);
            count.getAndIncrement();
        });

        // Make maps read-only
        this.ranksFromId = Collections.unmodifiableMap(ranksFromId);
        this.ranksFromName = Collections.unmodifiableMap(ranksFromName);

        // Save the default model in a variable, prevents from fetching the map each time when using getDefaultRankModel() method.
        this.defaultRankModel = getRankByName("default");

        // A missing default is only logged; getDefaultRankModel then returns null.
        if (defaultRankModel == null) {
            CoreAPI.getLogger()
                    .severe("The default rank model " + "doesn't exist!");
        }

        CoreAPI.getLogger()
                .info("Loaded " + count.get() + " ranks!");
    }

    @Override
    public RankModel getRankById(Integer objectId) {
        return ranksFromId.get(objectId);
    }

    @Override
    public RankModel getRankByName(String name) {
        return ranksFromName.get(name);
    }

    @Override
    public void updateRankModel(RankModel rankModel) {
        // The synchronous set completes before the full rank reload, so the reload sees the new
        // model.
        ranks.set(rankModel.getId(), rankModel);
        loadRanks();
    }

    @Override
    public PlayerBanModel getActiveIpBan(String ipAddress) {
        // Null when no ban list exists for this address.
        List<PlayerBanModel> bans = ipBans.get(ipAddress);

        // No bans recorded for this address
        if (bans == null)
            return null;

        // Returns the oldest active ban; with active bans created at 100 and 250, the ban from 100
        // is returned.
        return bans.stream()
                .filter(PlayerBanModel::isActive)
                .min(Comparator.comparing(PlayerBanModel::getCreatedAt))
                .orElse(null);
    }

    @Override
    public void addOrUpdateIpBan(PlayerBanModel playerBanModel) {
        // The whole list is read, updated and written back. An equal ban already listed (same id
        // and player) is replaced by this one.
        ipBans.lock(playerBanModel.getIpAddress());
        // The per-key cluster lock keeps concurrent read-modify-write cycles on the same address
        // from losing bans; the finally block always releases it.
        try {
            // A new empty list is used when the address has no bans yet.
            List<PlayerBanModel> bans = ipBans.getOrDefault(playerBanModel.getIpAddress(), new LinkedList<>());

            // Removal relies on PlayerBanModel equality, so an equal ban is dropped before the new
            // one is appended.
            bans.remove(playerBanModel);
            bans.add(playerBanModel);
            ipBans.set(playerBanModel.getIpAddress(), bans);
        } finally {
            ipBans.unlock(playerBanModel.getIpAddress());
        }
    }

    @Override
    public void updateTransientIpBan(PlayerBanModel playerBanModel) {
        ipBans.lock(playerBanModel.getIpAddress());
        try {
            List<PlayerBanModel> bans = ipBans.getOrDefault(playerBanModel.getIpAddress(), new LinkedList<>());

            // Nothing is removed first, so an already listed ban gets appended a second time; the
            // 48-hour expiry applies to the whole list.
            bans.add(playerBanModel);
            ipBans.putTransient(playerBanModel.getIpAddress(), bans, 48, TimeUnit.HOURS);
        } finally {
            ipBans.unlock(playerBanModel.getIpAddress());
        }
    }


    // Packets receivers

    @Override
    public void handle(HPacket packet) {
        // Packets of any other type are ignored.
        if (packet instanceof PlayerPrivateMessagePacket privateMessagePacket) {
            onPrivateMessage(privateMessagePacket);
        } else if (packet instanceof PlayerConnectRequestPacket connectRequestPacket) {
            onConnectRequest(connectRequestPacket);
        } else if (packet instanceof PlayerMessagePacket playerMessagePacket) {
            onPlayerMessage(playerMessagePacket);
        }
    }

    @Override
    public void onPrivateMessage(PlayerPrivateMessagePacket packet) {
        // Hook for subclasses
    }

    @Override
    public void onConnectRequest(PlayerConnectRequestPacket packet) {
        // Hook for subclasses
    }

    @Override
    public void onPlayerMessage(PlayerMessagePacket packet) {
        // Hook for subclasses
    }

    @Override
    public void onPlayersCacheUpdated(UUID uuid, PlayerModel playerModel) {
        // Hook for subclasses, called when a player model entry of the cache is updated or invalidated
    }

    @Override
    public RankModel getDefaultRankModel() {
        // Null before the first loadRanks or when no rank is named default.
        return defaultRankModel;
    }
}
