package io.lorlaria.bukkit.api.player.battle;

import io.lorlaria.bukkit.api.player.HPlayer;

import java.util.List;

/**
 * A pluggable strategy installed with BattleManager#setKillerResolver. Its minimum expiration
 * states how long damages must stay in the history for resolveKillers to see them.
 */
public interface
    KillersResolver {

    /**
     * Gets the minimum amount of time a damage must stay in the history
     * so that it can be resolved.
     *
     * @return the minimum history expiration, in ticks.
     */
    int getMinimumHistoryExpiration();

    /**
     * Resolve all damagers of the player.
     *
     * @param player the lorlaria player.
     * @return a list containing battle damagers.
     */
    List<BattleDamagerDamages> resolveKillers(
        HPlayer player);
}
