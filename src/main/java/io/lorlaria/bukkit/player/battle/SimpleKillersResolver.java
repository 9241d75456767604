/*
 * Picks up to three killers for a victim from the top damagers in the victim's battle history,
 * which is read over the window that getMinimumHistoryExpiration returns. The loop takes damagers
 * in the order the history returns them and records the first non-zero damage amount. Once a
 * player damager has been seen, it stops at the first later damager with at most a third of that
 * amount. Entity and cause damagers are merged by entity type or damage cause into cloned entries.
 * After any player or entity is added, only BattleEntityDamager entries are still considered.
 */
package io.lorlaria.bukkit.player.battle;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.BattleDamagerDamages;
import io.lorlaria.bukkit.api.player.battle.KillersResolver;
import io.lorlaria.bukkit.api.player.battle.damager.BattleCauseDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleEntityDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattlePlayerDamager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.entity.EntityDamageEvent;

public class SimpleKillersResolver implements KillersResolver {
    private final HBukkit plugin;

    public SimpleKillersResolver(HBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public int getMinimumHistoryExpiration() {
        // Evaluates to 300; resolveKillers passes it to getTopDamagers as the history window.
        return 6 * 50;
    }

    @Override
    public List<BattleDamagerDamages> resolveKillers(HPlayer victim) {
        List<BattleDamagerDamages> killers = new ArrayList<>();

        HBukkitBattleHistory battleHistory = plugin.getPlayerManager().getBattleManager().getBattleHistory(victim);
        if (battleHistory == null) {
            // A victim with no battle history has no killers, so an empty list is returned.
            return killers;
        }

        Collection<HBukkitBattleDamagerDamages> topDamagers = battleHistory.getTopDamagers(getMinimumHistoryExpiration());

        // Set only while still zero, so a zero-damage first entry leaves it open for the next
        // entry with a non-zero amount.
        double firstDamages = 0;
        boolean firstDamagesApplied = false;
        boolean alreadyHasEntity = false;
        boolean alreadyHasFall = false;

        Map<Object, BattleDamagerDamages> killersMerged = new HashMap<>();

        HPlayer damagerGamePlayer;
        for (HBukkitBattleDamagerDamages damagerDamages : topDamagers) {
            BattleDamager damager = damagerDamages.getDamager();

            // Until the first player damager is reached there is no cutoff. For example, if a
            // cause dealt 9.0 and then a player dealt 2.0, both pass. A later entry of 3.0 then
            // ends the search, because 3.0 <= 9.0 / 3.
            if (!firstDamagesApplied) {
                // first of all we need to know which damager has the highest of amount of damages
                if (firstDamages == 0) {
                    firstDamages = damagerDamages.getDamagesAmount();
                }

                if (damager instanceof BattlePlayerDamager) {
                    firstDamagesApplied = true;
                }

            } else {
                // others damagers must have more than a third of the first damager damages amount
                if (damagerDamages.getDamagesAmount() <= firstDamages / 3.0) {
                    return killers;
                }
            }

            // After a player or entity has been added, every damager that is not a
            // BattleEntityDamager is skipped, including causes such as fall damage.
            if (alreadyHasEntity && !(damager instanceof BattleEntityDamager)) {
                continue;
            }

            if (damager instanceof BattlePlayerDamager) {
                damagerGamePlayer = plugin.getPlayerManager().getHPlayer(((BattlePlayerDamager) damager).getEntityUniqueId());

                // skip the damager if his last damage was dealt more than 2sec before his own last death
                if (damagerGamePlayer == null || damagerDamages.getLastDamageTick() < damagerGamePlayer.getLastDeathTick() - 40) {
                    continue;
                }

                // Player damagers are added as returned by the history, without cloning or
                // merging.
                killers.add(damagerDamages);
                alreadyHasEntity = true;

            } else if (damager instanceof BattleEntityDamager) {
                // Entities of the same type collapse into one entry with their summed damage.
                mergeDamagerDamage(killers, killersMerged, damagerDamages, ((BattleEntityDamager) damager).getEntityType());
                alreadyHasEntity = true;

            } else if (damager instanceof BattleCauseDamager) {
                EntityDamageEvent.DamageCause damageCause = ((BattleCauseDamager) damager).getDamageCause();

                // FALL and VOID share one flag, so only the first of either is counted and every
                // later fall or void entry is skipped.
                if (damageCause == EntityDamageEvent.DamageCause.FALL || damageCause == EntityDamageEvent.DamageCause.VOID) {
                    if (alreadyHasFall) {
                        continue;
                    }

                    alreadyHasFall = true;
                }

                mergeDamagerDamage(killers, killersMerged, damagerDamages, damageCause);
            }

            // Each pass adds at most one entry, so the list never grows past three.
            if (killers.size() >= 3) {
                return killers;
            }
        }

        return killers;
    }

    /**
     * The first entry for a key is cloned, so summing never changes the history's own object; that
     * clone is the object in killers. Later entries with the same key add their amount and keep
     * the later tick. For example, 4.0 at tick 100 plus 2.5 at tick 120 gives 6.5 at tick 120.
     */
    private void mergeDamagerDamage(List<BattleDamagerDamages> killers, Map<Object, BattleDamagerDamages> killersMerged, BattleDamagerDamages damagerDamages, Object metgeKey) {
        BattleDamagerDamages dd = killersMerged.get(metgeKey);
        if (dd != null) {
            dd.setDamagesAmount(dd.getDamagesAmount() + damagerDamages.getDamagesAmount());
            dd.setLastDamageTick(Math.max(dd.getLastDamageTick(), damagerDamages.getLastDamageTick()));

        } else {
            dd = damagerDamages.clone();
            killersMerged.put(metgeKey, dd);
            killers.add(dd);
        }
    }
}
