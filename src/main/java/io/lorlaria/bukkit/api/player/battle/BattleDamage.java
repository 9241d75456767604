package io.lorlaria.bukkit.api.player.battle;

import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;

import org.bukkit.event.entity.EntityDamageEvent;

/**
 * One recorded damage entry in a BattleHistory. Both the tick and the age are counted in server
 * ticks.
 */
public interface
    BattleDamage {

    /**
     * @return the tick at which the damage occurred.
     */
    int getTick();

    /**
     * @return the age of the damage, in ticks.
     */
    int getAgeTicks();

    /**
     * @return the cause of damages.
     */
    EntityDamageEvent.DamageCause getDamageCause();

    /**
     * @return the amount of damage that was done.
     */
    double getDamagesAmount();

    /**
     * @return the {@link BattleDamager} that is responsible for doing the damage.
     */
    BattleDamager getDamager();
}
