package io.lorlaria.bukkit.api.player.battle;

import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;

/**
 * Delta values of damages made on a player by a damager in a short period of time.
 *
 * @see BattleHistory
 */
public interface
    BattleDamagerDamages
    extends Cloneable
{

    /**
     * One damager's total against a player. The amount and last tick are mutable, so clone an
     * entry before sharing it if it must not change.
     */
    BattleDamager getDamager();

    double getDamagesAmount();

    void setDamagesAmount(
        double damagesAmount);

    int getLastDamageTick();

    void setLastDamageTick(
        int lastDamageTick);

    /**
     * @return a new clone of the current instance.
     */
    BattleDamagerDamages clone();
}
