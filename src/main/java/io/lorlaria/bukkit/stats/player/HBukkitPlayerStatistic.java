/*
 * Holds one player's value for one statistic type and lets only the type's owning plugin change
 * it, enforcing whole numbers for integer types. It also keeps the value last handed out for
 * saving, so getValueForSaving yields only what changed since then.
 */
package io.lorlaria.bukkit.stats.player;

import io.lorlaria.bukkit.api.exception.stats.StatRestrictedException;
import io.lorlaria.bukkit.api.stats.player.PlayerStatistic;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;

import org.bukkit.plugin.Plugin;

public class HBukkitPlayerStatistic implements PlayerStatistic {
    private final HBukkitPlayerStatisticType statisticType;

    private double value;
    private double lastSavedValue;

    public HBukkitPlayerStatistic(HBukkitPlayerStatisticType statisticType) {
        this.statisticType = statisticType;
        value = 0;
        lastSavedValue = value;
    }

    @Override
    public PlayerStatisticType getType() {
        return statisticType.getImplStatisticType();
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public void setValue(Plugin plugin, double value) {
        checkUpdate(plugin, value);
        this.value = value;
    }

    @Override
    public void increment(Plugin plugin, double value) {
        // The integer check applies to the amount added: adding 2.5 to an integer statistic
        // throws, while adding -3 is allowed.
        checkUpdate(plugin, value);
        this.value += value;
    }

    public double getValueForSaving() {
        // Example: value 7 and baseline 4 return 3.0 and move the baseline to 7; an immediate
        // second call returns 0.0. After setValue lowers the value, the result can be negative.
        double result = value - lastSavedValue;
        lastSavedValue = value;
        return result;
    }

    private void checkUpdate(Plugin plugin, double value) {
        // Owners are compared by reference, so a type with no owner refuses every non-null plugin.
        if (statisticType.getPluginOwner() != plugin) {
            throw new StatRestrictedException("Only " + statisticType.getPluginOwner() + " can update this statistic!");
        }

        if (statisticType.isInteger() && value != Math.floor(value)) {
            throw new IllegalStateException("This statistic require integer value only!");
        }
    }
}
