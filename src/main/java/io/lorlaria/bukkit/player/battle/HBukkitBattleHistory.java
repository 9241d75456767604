/*
 * Per-victim list of damages in the order they were registered, with entries older than the
 * manager's history expiration dropped lazily. oldestDamageTick holds the tick of the first kept
 * entry, so checkOldest scans only once that entry may have expired. getTopDamagers groups the
 * live damages by damager, sums their amounts and returns them sorted by total, highest first.
 */
package io.lorlaria.bukkit.player.battle;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.BattleHistory;
import io.lorlaria.bukkit.api.player.battle.BattleManager;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.event.entity.EntityDamageEvent;

public class HBukkitBattleHistory implements BattleHistory {

    private final BattleManager battleManager;
    private final List<HBukkitBattleDamage> damages = new ArrayList<>();
    /**
     * -1 before the first hit and after a trim that removed every entry.
     */
    private int oldestDamageTick = -1;

    public HBukkitBattleHistory(HBukkitBattleManager battleManager) {
        this.battleManager = battleManager;
    }

    /**
     * Trims expired entries first, then returns the live list itself, not a copy.
     */
    @Override
    public List<HBukkitBattleDamage> getDamages() {
        checkOldest(HAPI.getServerManager().getTicks());
        return damages;
    }

    @Override
    public Collection<HBukkitBattleDamagerDamages> getTopDamagers() {
        return getTopDamagers(-1);
    }

    /**
     * -1 means no age limit beyond expiration. Expired hits are removed from the list, while hits
     * older than maxAgeTicks are only skipped. Example with expiration 200, tick 1000 and
     * maxAgeTicks 100: a hit at 750 is removed, one at 880 is skipped, one at 950 is counted.
     */
    @Override
    public Collection<HBukkitBattleDamagerDamages> getTopDamagers(int maxAgeTicks) {
        Map<BattleDamager, HBukkitBattleDamagerDamages> topDamagers = new HashMap<>();

        int currentTick = HAPI.getServerManager().getTicks();
        Iterator<HBukkitBattleDamage> it = damages.iterator();
        HBukkitBattleDamage battleDamage;

        while (it.hasNext()) {
            battleDamage = it.next();

            int tickDiff = currentTick - battleDamage.getTick();

            // Damage expired for now
            if (tickDiff >= battleManager.getHistoryExpiration()) {
                it.remove();
                continue;
            }

            if (maxAgeTicks != -1 && tickDiff >= maxAgeTicks)
                continue;

            if (battleDamage.getDamager() == null)
                continue;

            // Hits are grouped by the damager's equals and hashCode, so how BattleDamager defines
            // them decides which hits merge.
            HBukkitBattleDamagerDamages damagerDamages = topDamagers.get(battleDamage.getDamager());
            if (damagerDamages == null) {
                damagerDamages = new HBukkitBattleDamagerDamages(battleDamage.getDamager());
                topDamagers.put(battleDamage.getDamager(), damagerDamages);
            }

            damagerDamages.damagesAmount += battleDamage.getDamagesAmount();
            if (battleDamage.getTick() > damagerDamages.lastDamageTick)
                damagerDamages.lastDamageTick = battleDamage.getTick();
        }

        // Sorted by damages, highest first; never returns 0 so equal amounts are kept
        Set<HBukkitBattleDamagerDamages> topDamagersList = new TreeSet<>((first, second) -> {
            if (first.getDamagesAmount() > second.getDamagesAmount()) {
                return -1;
            } else
                return 1;
        });

        topDamagersList.addAll(topDamagers.values());
        return topDamagersList;
    }

    /**
     * Trims before adding; if the list was empty or fully trimmed, the new hit's tick becomes the
     * oldest.
     */
    public void registerDamage(HPlayer victim, EntityDamageEvent damageEvent) {
        int currentTick = HAPI.getServerManager().getTicks();
        checkOldest(currentTick);

        if (oldestDamageTick == -1)
            oldestDamageTick = currentTick;

        HBukkitBattleDamage battleDamage = new HBukkitBattleDamage(currentTick, victim, damageEvent);
        damages.add(battleDamage);
    }

    /**
     * Relies on ticks rising along the list, since registerDamage appends with the current tick.
     * With expiration 200 and oldest 900, nothing happens before tick 1100; at 1100, entries are
     * removed from the front until a live one is found, and its tick becomes the new oldest.
     */
    private void checkOldest(int currentTick) {
        if (oldestDamageTick == -1 || currentTick - oldestDamageTick < battleManager.getHistoryExpiration())
            return;

        oldestDamageTick = -1;

        Iterator<HBukkitBattleDamage> it = damages.iterator();
        HBukkitBattleDamage battleDamage;

        while (it.hasNext()) {
            battleDamage = it.next();

            // Damage expired for now
            if (currentTick - battleDamage.getTick() >= battleManager.getHistoryExpiration())
                it.remove();
            else {
                oldestDamageTick = battleDamage.getTick();
                break;
            }
        }
    }
}
