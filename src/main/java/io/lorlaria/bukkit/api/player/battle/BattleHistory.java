package io.lorlaria.bukkit.api.player.battle;

import java.util.Collection;
import java.util.List;

/**
 * Per-player record returned by BattleManager#getBattleHistory. Damages older than the history
 * expiration are removed.
 */
public interface
    BattleHistory {

    /**
     * @return an unmodifiable list of {@link BattleDamage}.
     */
    List<? extends BattleDamage> getDamages();

    /**
     * @return the top damagers of the battle history, in no specific order.
     */
    Collection<? extends BattleDamagerDamages> getTopDamagers();

    /**
     * Gets the top damagers.
     * <p>
     * The more damage they dealt, the more likely they are to be in the returned collection.
     *
     * @param limit the number of entries to be retrieved.
     * @return a collection of x top damagers, in no specific order.
     */
    Collection<? extends BattleDamagerDamages> getTopDamagers(
        int limit);
}
