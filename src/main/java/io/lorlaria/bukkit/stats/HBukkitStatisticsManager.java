/*
 * Tracks per-player game statistics and logs them in batches. Plugins first claim statistic types
 * through registerStatType, which records the owner on the shared enum constant. getStat then
 * lazily creates a per-player statistic for a claimed type, and every update made through that
 * statistic is checked against the owner. flushStats needs a game id, set once through setGameId;
 * it logs each player's changes since the previous flush and drops players the player manager no
 * longer returns.
 */
package io.lorlaria.bukkit.stats;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.exception.stats.StatRegistrationException;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.stats.StatisticsManager;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;
import io.lorlaria.bukkit.stats.player.HBukkitPlayerStatistic;
import io.lorlaria.bukkit.stats.player.HBukkitPlayerStatisticType;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

public class HBukkitStatisticsManager implements StatisticsManager {
    private final HBukkit plugin;

    private String gameId;
    /**
     * Types claimed by some plugin; getStat refuses any type that isn't in here. The owner itself
     * is stored on the enum constant, so every manager using that constant shares it.
     */
    private final EnumSet<HBukkitPlayerStatisticType> registeredStatTypes = EnumSet.noneOf(HBukkitPlayerStatisticType.class);
    /**
     * Player id to that player's statistics, with both levels filled lazily by getStat. Entries
     * leave only through flushStats, clearStats or clearStats(UUID).
     */
    private Map<UUID, Map<HBukkitPlayerStatisticType, HBukkitPlayerStatistic>> playersStats = new HashMap<>();

    public HBukkitStatisticsManager(HBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public Collection<PlayerStatisticType> getRegisteredStatTypes() {
        // Collections2.transform returns a live view, so types registered later also appear in a
        // collection that was already returned.
        return Collections2.transform(registeredStatTypes, (craftGameStatType) -> {
            if (craftGameStatType == null) {
                return null;
            }

            return craftGameStatType.getImplStatisticType();
        });
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void setGameId(String gameId) {
        // A null id fails here with a NullPointerException. Once an id is set, any second call
        // throws, even one with the same value.
        Preconditions.checkNotNull(gameId);
        if (this.gameId != null) {
            throw new IllegalStateException("StatsManager gameId has already been defined!");
        }
        this.gameId = gameId;
    }

    @Override
    public void registerStatType(Plugin plugin, PlayerStatisticType... statTypes) {
        registerStatType(plugin, Arrays.asList(statTypes));
    }

    @Override
    public void registerStatType(Plugin plugin, Collection<PlayerStatisticType> statTypes) {
        Preconditions.checkNotNull(plugin);

        // Types are registered one at a time, so if a later entry is null, unimplemented or
        // already claimed, the earlier ones from the same call stay registered.
        for (PlayerStatisticType statType : statTypes) {
            Preconditions.checkNotNull(statType);

            HBukkitPlayerStatisticType craftStatType = getStatType(statType);

            if (registeredStatTypes.contains(craftStatType)) {
                // Owners are compared by reference, and both branches throw, so a type is never
                // handed over, not even to its current owner.
                if (craftStatType.getPluginOwner() == plugin) {
                    throw new StatRegistrationException(statType + " was already registered by this plugin!");
                } else {
                    throw new StatRegistrationException(statType + " was already registered by " + craftStatType.getPluginOwner().getName() + "!");
                }
            }

            registeredStatTypes.add(craftStatType);
            // HBukkitPlayerStatistic.checkUpdate compares against this owner, so from now on only
            // this plugin can change values of this type.
            craftStatType.setPluginOwner(plugin);
        }
    }

    @Override
    public HBukkitPlayerStatistic getStat(HPlayer hPlayer, PlayerStatisticType statType) {
        return getStat(hPlayer.getPlayerUniqueId(), statType);
    }

    @Override
    public HBukkitPlayerStatistic getStat(UUID playerId, PlayerStatisticType statType) {
        Preconditions.checkNotNull(statType);
        HBukkitPlayerStatisticType craftStatType = getStatType(statType);

        // Reading an unclaimed type throws rather than returning an empty statistic.
        if (!registeredStatTypes.contains(craftStatType)) {
            throw new IllegalArgumentException(statType + " isn't registered!");
        }

        // A player seen for the first time gets an empty map, even before any value is written.
        Map<HBukkitPlayerStatisticType, HBukkitPlayerStatistic> stats = playersStats.computeIfAbsent(playerId, k -> new HashMap<>());

        HBukkitPlayerStatistic stat = stats.get(craftStatType);

        // A new statistic starts at zero with a zero save baseline, so the first flush reports its
        // whole value.
        if (stat == null) {
            stat = new HBukkitPlayerStatistic(craftStatType);
            stats.put(craftStatType, stat);
        }

        return stat;
    }

    private HBukkitPlayerStatisticType getStatType(PlayerStatisticType statType) {
        HBukkitPlayerStatisticType craftStatType = HBukkitPlayerStatisticType.byImpl(statType);
        if (craftStatType == null) {
            throw new IllegalArgumentException(statType + " isn't implemented by HBukkitPlayerStatType!");
        }
        return craftStatType;
    }

    @Override
    public void flushStats() {
        // Flushing before setGameId throws and leaves all values and save baselines untouched.
        if (gameId == null) {
            throw new IllegalStateException("You must define gameId with GameStatsManager.setGameId first!");
        }

        StringBuilder statsLog = new StringBuilder();
        statsLog.append("---\n");
        statsLog.append("STATS[").append(gameId).append("]").append(":\n");

        Iterator<Map.Entry<UUID, Map<HBukkitPlayerStatisticType, HBukkitPlayerStatistic>>> it
                = playersStats.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Map<HBukkitPlayerStatisticType, HBukkitPlayerStatistic>> entry = it.next();
            UUID playerId = entry.getKey();
            Map<HBukkitPlayerStatisticType, HBukkitPlayerStatistic> playerStats = entry.getValue();

            // A player's header line is written even when none of their values changed since the
            // last flush.
            statsLog.append("- Player#").append(playerId).append(":").append("\n");

            for (HBukkitPlayerStatistic gameStat : playerStats.values()) {
                // getValueForSaving returns the change since the last flush and moves the
                // baseline. A value that went from 2 to 5 logs 3.0 now, and nothing on the next
                // flush if it stays untouched.
                double value = gameStat.getValueForSaving();

                if (value != 0) {
                    statsLog.append("      ").append(gameStat.getType()).append(" = ").append(value)
                            .append("\n");
                }
            }

            // The removal comes after this player's last changes were logged. It goes through the
            // iterator because removing from the HashMap inside this loop would throw
            // ConcurrentModificationException.
            if (plugin.getPlayerManager().getHPlayer(playerId) == null) {
                it.remove();
            }
        }

        statsLog.append("---");
        plugin.getLogger().info(statsLog.toString());
    }

    @Override
    public void clearStats() {
        // The map is replaced, so changes not yet flushed are lost, and statistic objects that
        // callers still hold are no longer reached by flushStats.
        playersStats = new HashMap<>();
    }

    @Override
    public void clearStats(UUID playerId) {
        // Drops one player's statistics along with their unflushed changes; a later getStat for
        // that player starts again from zero.
        playersStats.remove(playerId);
    }
}
