/*
 * The eight kinds of player statistic that can be looked up.
 */
package io.lorlaria.bukkit.api.stats.player;

public enum PlayerStatisticType {

    KILLS,
    DEATHS,
    COINS,
    GAMES_PLAYED,
    GAMES_WON,
    GAMES_LOST,
    PLAY_TIME,
    DAMAGES

}
