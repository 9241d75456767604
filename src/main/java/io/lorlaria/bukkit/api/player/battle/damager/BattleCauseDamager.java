/*
 * Identifies damage by its cause alone, and the hash is the cause's hash.
 */
package io.lorlaria.bukkit.api.player.battle.damager;

import lombok.Getter;

import org.bukkit.event.entity.EntityDamageEvent;

public class BattleCauseDamager extends BattleDamager {

    @Getter
    private final EntityDamageEvent.DamageCause damageCause;

    public BattleCauseDamager(EntityDamageEvent.DamageCause damageCause) {
        this.damageCause = damageCause;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // The exact class check stops a block damager from equalling a plain cause damager that
        // has the same cause.
        if (o != null && getClass() == o.getClass()) {
            BattleCauseDamager that = (BattleCauseDamager) o;
            return damageCause == that.damageCause;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return damageCause.hashCode();
    }

}
