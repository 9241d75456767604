package io.lorlaria.core.api.player;

import io.lorlaria.core.api.model.player.PlayerBanModel;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.protocol.packet.player.PlayerConnectRequestPacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerMessagePacket;
import io.lorlaria.core.api.protocol.packet.player.PlayerPrivateMessagePacket;

import java.util.UUID;

/**
 * Players handler to handle player models, ranks, IP bans and player packets.
 */
public interface PlayerHandler {

    /**
     * Get a player model, refresh it if needed
     *
     * @param uuid            {@link UUID} of the user
     * @param refreshIfNeeded Indicates if the model should be refreshed when it needs it
     * @param createIfNeeded  Indicates if it needs to be created if it does not exist
     * @return The model or null if it does not exist
     */
    PlayerModel getPlayerModel(UUID uuid, boolean refreshIfNeeded, boolean createIfNeeded);

    /**
     * Get a player model, refresh it if needed
     *
     * @param uuid           {@link UUID} of the user
     * @param createIfNeeded Indicates if it needs to be created if it does not exist
     * @return The model or null if it does not exist
     */
    PlayerModel getPlayerModel(UUID uuid, boolean createIfNeeded);

    /**
     * @see #getPlayerModel(UUID, boolean)
     */
    PlayerModel getPlayerModel(UUID uuid);

    /**
     * Update a player model as a transient cache entry<br />
     * This method should be used to update fields of a player model that don't need to be committed immediately
     *
     * @param playerModel The model to update
     */
    void updateTransientPlayerModel(PlayerModel playerModel);

    /**
     * Update a player model in the cache
     *
     * @param playerModel The model to update
     */
    void updatePlayerModel(PlayerModel playerModel);

    /**
     * Check if a {@link UUID} has a local player model entry
     *
     * @param uuid {@link UUID} of the user
     * @return has a local player model or not
     */
    boolean hasLocalPlayerModel(UUID uuid);

    /**
     * Load ranks from cache, set default rank and save all ranks in the local ranks maps
     */
    void loadRanks();

    /**
     * Get a rank model from its id
     *
     * @param objectId id of the rank model
     * @return The model or null if it doesn't exist
     */
    RankModel getRankById(Integer objectId);

    /**
     * Get a rank from its name
     *
     * @param name Key of the rank, unique for each rank!
     * @return The model or null if it doesn't exist
     */
    RankModel getRankByName(String name);

    /**
     * Get default rank model
     *
     * @return the default rank model
     */
    RankModel getDefaultRankModel();

    /**
     * Update a rank model
     *
     * @param rankModel The model to update
     */
    void updateRankModel(RankModel rankModel);

    /**
     * Get the active ip ban of an ip
     *
     * @param ipAddress The IP address to check
     * @return The active ban or null if there is none
     */
    PlayerBanModel getActiveIpBan(String ipAddress);

    /**
     * Add an ip ban to the ip ban list of its address (bans are in a list because multiple players can join from the
     * same ip address)
     *
     * @param playerBanModel The model to add
     */
    void addOrUpdateIpBan(PlayerBanModel playerBanModel);

    /**
     * Add an ip ban to the ip bans list as a transient cache entry
     *
     * @param playerBanModel The model to add
     */
    void updateTransientIpBan(PlayerBanModel playerBanModel);

    /**
     * This method is called when a private message packet is received.
     *
     * @param packet The packet received
     */
    void onPrivateMessage(PlayerPrivateMessagePacket packet);

    /**
     * This method is called when a connect request packet is received.
     *
     * @param packet The packet received
     */
    void onConnectRequest(PlayerConnectRequestPacket packet);

    /**
     * This method is called when a player message packet is received.
     *
     * @param packet The packet received
     */
    void onPlayerMessage(PlayerMessagePacket packet);

    /**
     * @param uuid        The UUID of the player for whom the model was updated
     * @param playerModel The updated model
     */
    void onPlayersCacheUpdated(UUID uuid, PlayerModel playerModel);
}
