/*
 * Static access point through which plugins reach the server's managers and utilities. Each getter
 * forwards to a single Impl instance installed by setImplementation. Until an instance is
 * installed, implementation is null and every getter throws NullPointerException, so callers can
 * check isImplemented first.
 */
package io.lorlaria.bukkit.api;

import io.lorlaria.bukkit.api.bossbar.BossBarManager;
import io.lorlaria.bukkit.api.command.CommandManager;
import io.lorlaria.bukkit.api.effect.EffectManager;
import io.lorlaria.bukkit.api.item.ItemManager;
import io.lorlaria.bukkit.api.menu.MenuManager;
import io.lorlaria.bukkit.api.player.HPlayerManager;
import io.lorlaria.bukkit.api.scoreboard.ScoreboardManager;
import io.lorlaria.bukkit.api.server.ServerManager;
import io.lorlaria.bukkit.api.shop.ShopManager;
import io.lorlaria.bukkit.api.stats.StatisticsManager;
import io.lorlaria.bukkit.api.util.ApiUtils;
import io.lorlaria.bukkit.api.util.RandomUtils;
import io.lorlaria.bukkit.api.world.HWorldManager;
import io.lorlaria.core.api.server.ServerData;

import org.bukkit.plugin.Plugin;

public class HAPI {
    /**
     * Null until setImplementation is given a non-null value; shared by every static method below.
     */
    private static Impl implementation;

    /**
     * ! DO NOT CALL THIS METHOD !
     * Sets HAPI implementation, can be called only once.
     *
     * @param implementation the implementation to use
     */
    public static void setImplementation(Impl implementation) {
        // Only a non-null value blocks later calls: after setImplementation(null), the field is
        // still null and the next call is accepted.
        if (HAPI.implementation != null) {
            throw new UnsupportedOperationException("Cannot redefine HAPI implementation!");
        }
        HAPI.implementation = implementation;
    }

    public static boolean isImplemented() {
        return implementation != null;
    }

    public static ServerData getServerData() {
        return implementation.getServerData();
    }

    public static HPlayerManager getPlayerManager() {
        return implementation.getPlayerManager();
    }

    public static MenuManager getMenuManager() {
        return implementation.getMenuManager();
    }

    public static ServerManager getServerManager() {
        return implementation.getServerManager();
    }

    public static CommandManager getCommandManager() {
        return implementation.getCommandManager();
    }

    public static EffectManager getEffectManager() {
        return implementation.getEffectManager();
    }

    public static HWorldManager getWorldManager() {
        return implementation.getWorldManager();
    }

    public static ScoreboardManager getScoreboardManager() {
        return implementation.getScoreboardManager();
    }

    public static ItemManager getItemManager() {
        return implementation.getItemManager();
    }

    public static ShopManager getShopManager() {
        return implementation.getShopManager();
    }

    public static StatisticsManager getStatsManager() {
        return implementation.getStatsManager();
    }

    public static BossBarManager getBossBarManager() {
        return implementation.getBossBarManager();
    }

    public static ApiUtils getUtils() {
        return implementation.getApiUtils();
    }

    public static RandomUtils getRandom() {
        return implementation.getRandomUtils();
    }

    /**
     * (Un)Register game plugin to StatsManager to load/save player stats
     *
     * @param plugin game plug-in
     * @param use    true if plugin use StatsManager, else false
     */
    public static void useStatsManager(Plugin plugin, boolean use) {
        // Forwards the flag unchanged; what loading and saving follow from it is up to the
        // implementation.
        implementation.useStatsManager(plugin, use);
    }

    /**
     * Contract the implementing plugin supplies, one method per static getter above; getApiUtils
     * and getRandomUtils are exposed as getUtils and getRandom.
     */
    public interface Impl {
        ServerData getServerData();

        HPlayerManager getPlayerManager();

        MenuManager getMenuManager();

        ServerManager getServerManager();

        CommandManager getCommandManager();

        EffectManager getEffectManager();

        HWorldManager getWorldManager();

        ScoreboardManager getScoreboardManager();

        ItemManager getItemManager();

        ShopManager getShopManager();

        void useStatsManager(Plugin plugin, boolean use);

        StatisticsManager getStatsManager();

        BossBarManager getBossBarManager();

        ApiUtils getApiUtils();

        RandomUtils getRandomUtils();
    }
}
