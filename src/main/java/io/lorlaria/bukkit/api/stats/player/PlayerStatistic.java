/*
 * One typed double statistic, read directly and changed by setting or incrementing on a plugin's
 * behalf.
 */
package io.lorlaria.bukkit.api.stats.player;

import org.bukkit.plugin.Plugin;

public interface PlayerStatistic {

    PlayerStatisticType getType();

    double getValue();

    void setValue(Plugin plugin, double value);

    void increment(Plugin plugin, double by);

}
