/*
 * Holds the rewards due to one player, keyed by UUID: an optional coin amount and an experience
 * amount tied to a game mode. Values come from the four-argument constructor, or from chaining
 * withCoins and withExperience after the one-argument constructor.
 */
package io.lorlaria.bukkit.api.player;

import io.lorlaria.core.api.game.GameMode;

import java.util.UUID;

/**
 * Player rewards that should be applied.
 */
public class
    PlayerRewards {

    private final UUID playerId;
    /**
     * Boxed types let null mean that no reward of this kind was set, so callers of the getters
     * must handle null.
     */
    private Double coins;
    private GameMode gameMode;

    private Integer experience;

    public PlayerRewards(
        UUID playerId)
    {
        this.playerId = playerId;
    }

    public PlayerRewards withCoins(
        Double coins)
    {
        this.coins = coins;
        return this;
    }

    /**
     * The mode and amount are stored together, so the experience always belongs to the mode passed
     * in the same call.
     */
    public PlayerRewards withExperience(
        GameMode gameMode, Integer experience)
    {
        this.gameMode = gameMode;
        this.experience = experience;
        return this;
    }

    public UUID getPlayerId() {
        return this.playerId;
    }

    public Double getCoins() {
        return this.coins;
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public Integer getExperience() {
        return this.experience;
    }

    public PlayerRewards(
        UUID playerId, Double coins, GameMode gameMode, Integer experience)
    {
        this.playerId = playerId;
        this.coins = coins;
        this.gameMode = gameMode;
        this.experience = experience;
    }
}
