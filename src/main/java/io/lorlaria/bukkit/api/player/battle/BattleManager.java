package io.lorlaria.bukkit.api.player.battle;

import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;

import java.util.List;
import java.util.Map;

/**
 * Obtained through HPlayerManager#getBattleManager; useBattleManager switches the default manager
 * on or off. Keep the history expiration at least as long as the resolver's
 * getMinimumHistoryExpiration, or damages may be gone before they can be resolved.
 */
public interface
    BattleManager {

    /**
     * Gets the current killers resolver that is used to resolve the player history.
     *
     * @return the killer resolver.
     */
    KillersResolver getKillerResolver();

    /**
     * Sets the killer resolver used to resolve the history of a player.
     * You may then use {@link #resolveKillers(HPlayer)}.
     *
     * @param killersResolver the killers resolver.
     */
    void setKillerResolver(
        KillersResolver killersResolver);

    /**
     * Resolve all killers of the player.
     *
     * @param player the lorlaria player.
     * @return an unmodifiable list containing battle damagers.
     */
    List<BattleDamagerDamages> resolveKillers(
        HPlayer player);

    /**
     * Creates a map of players associated to the percent of their participation in the
     * damage amount of the list of damagers.
     * <p>
     * All players that are no more online are discarded.
     *
     * @param battleDamagerDamages the list of damagers.
     * @return the map of players and percent of participation.
     */
    Map<HPlayer, Double> getPlayersKillersPercent(
        List<BattleDamagerDamages> battleDamagerDamages);

    /**
     * This is the default interval value used to expire damages of a player.
     * Any damages built before this interval are deleted.
     *
     * @return the expiration amount of ticks of damages.
     */
    int getHistoryExpiration();

    /**
     * Sets how much ticks a created damage will stay active.
     *
     * @param tickInterval the maximum interval of time (in ticks) before an history is wiped.
     */
    void setHistoryExpiration(
        int tickInterval);

    /**
     * Sets how much ticks an history will be available.
     * Changes the global value, and optionally modifies all known existing player history traces.
     *
     * @param tickInterval the maximum interval of time (in ticks) before an history is wiped.
     * @param overrideExisting true to modify existing traces, false to keep them as is.
     */
    public void setHistoryExpiration(
        int tickInterval, boolean overrideExisting);

    /**
     * Gets the battle history of a player, from its {@link HPlayer} object.
     */
    BattleHistory getBattleHistory(
        HPlayer player);

    /**
     * Factory for BattleDamagerDamages entries, for example inside a custom KillersResolver;
     * lastDamageTick is in ticks.
     */
    BattleDamagerDamages createDamagerDamages(
        BattleDamager battleDamager, double damagesAmount, int lastDamageTick);

    /**
     * Builds the default resolver, ready to pass to setKillerResolver.
     */
    KillersResolver createSimpleKillerResolver();
}
