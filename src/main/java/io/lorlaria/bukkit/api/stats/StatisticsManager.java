/*
 * Declares a settable game id and registration of player statistic types on behalf of a plugin. It
 * also declares lookup of one statistic per player and type, by HPlayer or by UUID, plus flushing
 * and clearing stats for everyone or one UUID.
 */
package io.lorlaria.bukkit.api.stats;

import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.stats.player.PlayerStatistic;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

public interface StatisticsManager {

    String getGameId();

    void setGameId(String gameId);

    Collection<PlayerStatisticType> getRegisteredStatTypes();

    /**
     * Both overloads take the same types, either as varargs or as a collection.
     */
    void registerStatType(Plugin plugin, PlayerStatisticType... types);

    void registerStatType(Plugin plugin, Collection<PlayerStatisticType> types);

    PlayerStatistic getStat(HPlayer player, PlayerStatisticType type);

    PlayerStatistic getStat(UUID uuid, PlayerStatisticType type);

    void flushStats();

    void clearStats();

    void clearStats(UUID uuid);

}
