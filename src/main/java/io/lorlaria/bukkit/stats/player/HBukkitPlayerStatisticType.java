/*
 * Mirrors each API statistic type with one constant that adds an integer-only flag and the plugin
 * that claimed the type. Construction fails if a constant's string form differs from its API
 * type's. byImpl finds the constant for an API type through a map that is filled once when the
 * class initializes.
 */
package io.lorlaria.bukkit.stats.player;

import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;

import java.util.EnumMap;

import org.bukkit.plugin.Plugin;

public enum HBukkitPlayerStatisticType {
    COINS(PlayerStatisticType.COINS, false),
    GAMES_PLAYED(PlayerStatisticType.GAMES_PLAYED, true),
    GAMES_WON(PlayerStatisticType.GAMES_WON, true),
    GAMES_LOST(PlayerStatisticType.GAMES_LOST, true),
    PLAY_TIME(PlayerStatisticType.PLAY_TIME, true),
    KILLS(PlayerStatisticType.KILLS, true),
    DEATHS(PlayerStatisticType.DEATHS, true),
    DAMAGES(PlayerStatisticType.DAMAGES, false),
    ;

    private static final EnumMap<PlayerStatisticType, HBukkitPlayerStatisticType> byImplementation = new EnumMap<>(PlayerStatisticType.class);

    static {
        // This block runs after all constants exist, because enum constants are created before the
        // rest of the static initializer.
        for (HBukkitPlayerStatisticType statType : values())
            byImplementation.put(statType.getImplStatisticType(), statType);
    }

    private final PlayerStatisticType implStatType;
    private final boolean isInteger;

    /**
     * Mutable state on an enum constant: there is one owner per type for all code using this
     * class, and it stays null until registerStatType sets it.
     */
    private Plugin pluginOwner;

    HBukkitPlayerStatisticType(PlayerStatisticType implStatType, boolean isInteger) {
        // Throwing here makes the whole enum fail to initialize, so every statistic type becomes
        // unusable, not just this one.
        if (!this.toString().equals(implStatType.toString())) {
            throw new IllegalArgumentException("Invalid implemented GameStatType: " + this + " != " + implStatType);
        }
        this.implStatType = implStatType;
        this.isInteger = isInteger;
    }

    public static HBukkitPlayerStatisticType byImpl(PlayerStatisticType statType) {
        return byImplementation.get(statType);
    }

    public PlayerStatisticType getImplStatisticType() {
        return implStatType;
    }

    public boolean isInteger() {
        return isInteger;
    }

    public Plugin getPluginOwner() {
        return pluginOwner;
    }

    public void setPluginOwner(Plugin pluginOwner) {
        this.pluginOwner = pluginOwner;
    }
}
