/*
 * Keeps a battle history per victim UUID and a cache of resolved killer lists, and records damage
 * only while the history expiration is above zero. Killer resolution goes to a pluggable
 * KillersResolver, whose minimum expiration is enforced when it is set. Cached lists stay until
 * clearKillersCacheAndResetBattle or onPlayerQuit drops both maps for that player.
 * getPlayersKillersPercent turns a killer list into each tracked player's share of their combined
 * damage.
 */
package io.lorlaria.bukkit.player.battle;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.BattleDamagerDamages;
import io.lorlaria.bukkit.api.player.battle.BattleManager;
import io.lorlaria.bukkit.api.player.battle.KillersResolver;
import io.lorlaria.bukkit.api.player.battle.damager.BattleDamager;
import io.lorlaria.bukkit.api.player.battle.damager.BattlePlayerDamager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.event.entity.EntityDamageEvent;

public class HBukkitBattleManager implements BattleManager {

    private final HBukkit plugin;

    private final Map<UUID, HBukkitBattleHistory> playersBattles = new HashMap<>();
    private final Map<UUID, List<BattleDamagerDamages>> cachedPlayersKillers = new HashMap<>();
    private KillersResolver killersResolver = null;
    /**
     * 0 turns tracking off: getBattleHistory returns null and registerDamage ignores hits.
     */
    private int historyExpiration = 0;

    public HBukkitBattleManager(HBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<BattleDamagerDamages> resolveKillers(HPlayer victim) {
        return resolveKillers(victim, false);
    }

    /**
     * A cached list wins; otherwise the resolver is asked, so it must be set first, and a null
     * answer becomes an empty list. With storeToCache, the list from either source is stored, and
     * later calls return that same list until it is cleared.
     */
    public List<BattleDamagerDamages> resolveKillers(HPlayer victim, boolean storeToCache) {
        List<BattleDamagerDamages> killers = cachedPlayersKillers.get(victim.getPlayerUniqueId());
        if (killers == null) {
            killers = killersResolver.resolveKillers(victim);
            if (killers == null)
                killers = new ArrayList<>();
        }

        if (storeToCache) {
            cachedPlayersKillers.put(victim.getPlayerUniqueId(), killers);
        }

        return killers;
    }

    public void clearKillersCacheAndResetBattle(HPlayer victim) {
        playersBattles.remove(victim.getPlayerUniqueId());
        cachedPlayersKillers.remove(victim.getPlayerUniqueId());
    }

    @Override
    public Map<HPlayer, Double> getPlayersKillersPercent(List<BattleDamagerDamages> killers) {
        double totalDamages = 0;

        Map<HPlayer, Double> result = new LinkedHashMap<>();
        HPlayer hPlayer;

        for (BattleDamagerDamages killer : killers) {
            if (killer.getDamager() instanceof BattlePlayerDamager) {
                hPlayer = plugin.getPlayerManager().getHPlayer(((BattlePlayerDamager) killer.getDamager()).getEntityUniqueId());
                if (hPlayer == null)
                    continue;

                totalDamages += killer.getDamagesAmount();
                result.put(hPlayer, killer.getDamagesAmount());
            }
        }

        if (totalDamages == 0)
            return result;

        for (Map.Entry<HPlayer, Double> e : result.entrySet()) {
            // Replacing values of existing keys is not a structural change, so updating the map
            // while iterating its entries does not throw.
            result.put(e.getKey(), e.getValue() / totalDamages);
        }

        return result;
    }

    @Override
    public KillersResolver getKillerResolver() {
        return killersResolver;
    }

    /**
     * Only raises the expiration: with 100 set and a resolver minimum of 300, the expiration
     * becomes 300.
     */
    @Override
    public void setKillerResolver(KillersResolver killersResolver) {
        int min = killersResolver.getMinimumHistoryExpiration();
        if (getHistoryExpiration() < min)
            setHistoryExpiration(min);

        this.killersResolver = killersResolver;
    }

    @Override
    public int getHistoryExpiration() {
        return historyExpiration;
    }

    @Override
    public void setHistoryExpiration(int historyExpiration) {
        setHistoryExpiration(historyExpiration, false);
    }

    /**
     * Without force, only increases apply and equal or lower values are ignored; force allows
     * lowering. Setting 0 also drops every stored history, and negative values are rejected.
     */
    @Override
    public void setHistoryExpiration(int historyExpiration, boolean force) {
        Preconditions.checkArgument(historyExpiration >= 0, "historyExpiration >= 0");

        if (!force && historyExpiration <= this.historyExpiration)
            return;

        this.historyExpiration = historyExpiration;
        if (historyExpiration == 0)
            playersBattles.clear();
    }

    /**
     * Histories are created lazily for valid players and kept per UUID until reset or quit.
     */
    @Override
    public HBukkitBattleHistory getBattleHistory(HPlayer hPlayer) {
        if (historyExpiration == 0 || !hPlayer.isValid())
            return null;

        HBukkitBattleHistory battleHistory = playersBattles.get(hPlayer.getPlayerUniqueId());
        if (battleHistory == null) {
            battleHistory = new HBukkitBattleHistory(this);
            playersBattles.put(hPlayer.getPlayerUniqueId(), battleHistory);
        }

        return battleHistory;
    }

    @Override
    public BattleDamagerDamages createDamagerDamages(BattleDamager damager, double damageAmount, int lastDamageTick) {
        HBukkitBattleDamagerDamages damagerDamages = new HBukkitBattleDamagerDamages(damager);
        damagerDamages.setDamagesAmount(damageAmount);
        damagerDamages.setLastDamageTick(lastDamageTick);
        return damagerDamages;
    }

    @Override
    public KillersResolver createSimpleKillerResolver() {
        return new SimpleKillersResolver(plugin);
    }

    public void registerDamage(HPlayer hPlayer, EntityDamageEvent damageEvent) {
        if (historyExpiration == 0)
            return;

        HBukkitBattleHistory battleHistory = getBattleHistory(hPlayer);
        if (battleHistory != null)
            battleHistory.registerDamage(hPlayer, damageEvent);
    }

    /**
     * Dropping both the history and the cached killers means a player who rejoins starts with
     * empty battle state.
     */
    public void onPlayerQuit(UUID playerUniqueId) {
        playersBattles.remove(playerUniqueId);
        cachedPlayersKillers.remove(playerUniqueId);
    }
}
