/*
 * Running total of damage from one damager within a victim's history, together with the tick of
 * its latest hit. HBukkitBattleHistory updates the public fields in place while it sums hits, and
 * clone gives a shallow copy that shares the damager.
 */
package io.lorlaria.bukkit.player.battle;

import io.lorlaria.bukkit.api.player.battle.BattleDamagerDamages;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;

public class HBukkitBattleDamagerDamages implements BattleDamagerDamages, Cloneable {

    private final BattleDamager damager;

    public double damagesAmount;
    /**
     * Starts at 0; the history raises it to the latest tick among the hits it counts.
     */
    public int lastDamageTick;

    public HBukkitBattleDamagerDamages(BattleDamager damager) {
        this.damager = damager;
    }

    @Override
    public BattleDamager getDamager() {
        return damager;
    }

    @Override
    public double getDamagesAmount() {
        return damagesAmount;
    }

    @Override
    public void setDamagesAmount(double damagesAmount) {
        this.damagesAmount = damagesAmount;
    }

    @Override
    public int getLastDamageTick() {
        return lastDamageTick;
    }

    @Override
    public void setLastDamageTick(int lastDamageTick) {
        this.lastDamageTick = lastDamageTick;
    }

    @Override
    public HBukkitBattleDamagerDamages clone() {
        try {
            return (HBukkitBattleDamagerDamages) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "HBukkitBattleDamagerDamages(damager=" + this.getDamager() + ", damagesAmount=" + this.getDamagesAmount() + ", lastDamageTick=" + this.getLastDamageTick() + ")";
    }
}
