/*
 * Records one hit taken by a player: its server tick, cause, amount and source. The source is
 * resolved once in the constructor. A projectile is credited to the entity that shot it, players
 * and other entities get their own damager types, and a block that is still in a world becomes a
 * block damager. Anything else falls back to the damage cause. HBukkitBattleHistory builds one per
 * registered hit and later sums them per damager.
 */
package io.lorlaria.bukkit.player.battle;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.BattleDamage;
import io.lorlaria.bukkit.api.player.battle.damager.BattleBlockDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleCauseDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleEntityDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattlePlayerDamager;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class HBukkitBattleDamage implements BattleDamage {

    private final int tick;
    private final EntityDamageEvent.DamageCause damageCause;
    private final double damagesAmount;
    private final BattleDamager damager;

    /**
     * Health is read from the victim as the event arrives, so a player on 4.0 health taking 10.0
     * final damage records 4.0, and totals never count overkill.
     */
    public HBukkitBattleDamage(int tick, HPlayer victim, EntityDamageEvent damageEvent) {
        this.tick = tick;

        this.damageCause = damageEvent.getCause();

        // Final damage, capped at the victim's remaining health
        this.damagesAmount = Math.min(victim.getPlayer().getHealth(), damageEvent.getFinalDamage());

        if (damageEvent instanceof EntityDamageByEntityEvent entityEvent) {
            Entity damager = entityEvent.getDamager();

            // A shooter that is not an entity, such as a block source, leaves the projectile
            // itself as the damager.
            if (damager instanceof Projectile projectile) {
                ProjectileSource shooter = projectile.getShooter();
                if (shooter instanceof Entity e)
                    damager = e;
            }

            if (damager instanceof Player player) {
                this.damager = new BattlePlayerDamager(player);
            } else {
                this.damager = new BattleEntityDamager(damager);
            }
        } else if (damageEvent instanceof EntityDamageByBlockEvent blockEvent) {
            Block block = blockEvent.getDamager();
            // A block with no world cannot be kept as a block damager, so only the cause is
            // recorded.
            if (block != null && block.getWorld() != null) {
                this.damager = new BattleBlockDamager(blockEvent.getCause(), blockEvent.getDamager());
            } else {
                this.damager = new BattleCauseDamager(damageEvent.getCause());
            }
        } else {
            this.damager = new BattleCauseDamager(damageEvent.getCause());
        }
    }

    @Override
    public int getTick() {
        return tick;
    }

    /**
     * Ticks since the hit: a hit recorded at tick 1000 and read at tick 1060 is 60 ticks old.
     */
    @Override
    public int getAgeTicks() {
        return HAPI.getServerManager().getTicks() - tick;
    }

    @Override
    public EntityDamageEvent.DamageCause getDamageCause() {
        return damageCause;
    }

    @Override
    public double getDamagesAmount() {
        return damagesAmount;
    }

    @Override
    public BattleDamager getDamager() {
        return damager;
    }
}
