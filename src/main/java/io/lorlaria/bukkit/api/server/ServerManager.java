/*
 * Declares server-wide queries and actions: the environment, a Guava listening scheduled executor,
 * two tick counters and a late-tick flag, the player count, and the global boost's name, coin and
 * experience amounts and start and end times. It also declares bulk reward delivery and an
 * inventory-content-event switch set per plugin.
 */
package io.lorlaria.bukkit.api.server;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import io.lorlaria.bukkit.api.player.PlayerRewards;

import java.util.Collection;

import org.bukkit.plugin.Plugin;

public interface ServerManager {

    ServerEnvironment getEnvironment();

    ListeningScheduledExecutorService getExecutorService();

    int getTicks();

    int getRealTicks();

    boolean isCaughtLateTick();

    int getPlayersCount();

    String getGlobalBoostName();

    int getGlobalCoinsBoost();

    int getGlobalExperienceBoost();

    long getGlobalBoostStartTime();

    long getGlobalBoostEndTime();

    void givePlayerRewards(Collection<PlayerRewards> rewards);

    boolean useInventoryContentEvent();

    void useInventoryContentEvent(Plugin plugin, boolean use);

}
