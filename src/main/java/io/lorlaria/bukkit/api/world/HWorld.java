/*
 * Interface for one managed world's settings, wrapping a Bukkit World with its Config, display
 * name and creators. It groups the settings as time, building, interaction, explosions, weather,
 * fire, growth, chunk updates, view distance and player rules, plus access to its border. Building
 * and growth settings are keyed by int bit flags declared here. Callers combine these flags with
 * bitwise OR and pass the result to the flag-taking methods.
 */
package io.lorlaria.bukkit.api.world;

import io.lorlaria.bukkit.api.config.Config;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface HWorld {

    /**
     * Building flags are distinct powers of two, so any subset packs into one int mask without
     * overlap.
     */
    int BUILDING_BLOCK = 1;
    int BUILDING_BUCKET = 2;
    int BUILDING_HANGING = 4;
    int BUILDING_ARMOR_STAND = 8;

    /**
     * Union of all four building flags: 1 | 2 | 4 | 8 = 15.
     */
    int BUILDING_ALL = BUILDING_BLOCK | BUILDING_BUCKET | BUILDING_HANGING | BUILDING_ARMOR_STAND;

    /**
     * Growth flags follow the same power-of-two scheme as the building flags, from 1 up to 128.
     */
    int GROWTH_CACTUS = 1;
    int GROWTH_CANE = 2;
    int GROWTH_MELON = 4;
    int GROWTH_MUSHROOM = 8;
    int GROWTH_PUMPKIN = 16;
    int GROWTH_SAPLING = 32;
    int GROWTH_WEATH = 64;
    int GROWTH_NETHERWART = 128;

    /**
     * Union of all eight growth flags: 1 + 2 + 4 + 8 + 16 + 32 + 64 + 128 = 255.
     */
    int GROWTH_ALL = GROWTH_CACTUS | GROWTH_CANE | GROWTH_MELON | GROWTH_MUSHROOM | GROWTH_PUMPKIN | GROWTH_SAPLING | GROWTH_WEATH | GROWTH_NETHERWART;

    int DEFAULT_CHUNKS_UPDATED_PER_TICKS = 650;

    World getWorld();

    Config getConfig();

    String getDisplayName();

    List<String> getCreators();

    Location getSpawnLocation();

    void setSpawnLocation(Location location);

    double getTimeSpeed();

    void setTimeSpeed(double speed);

    int getTimeMin();

    void setTimeMin(int ticks);

    int getTimeMax();

    void setTimeMax(int ticks);

    boolean isTimeBounce();

    void setTimeBounce(boolean bounce);

    /**
     * Takes a mask built from the BUILDING_ constants rather than a single type.
     */
    boolean isBuildingDisabled(int buildingFlags);

    /**
     * Because the argument is a mask, several building types can be switched in one call, for
     * example BUILDING_BLOCK | BUILDING_BUCKET, which is 3.
     */
    void setBuildingDisabled(int buildingFlags, boolean disable);

    // Interact

    boolean isInteractionDisabled();

    void setInteractionDisabled(boolean disable);

    boolean canInteractWithMaterial(Material material);

    Collection<Material> getInteractionWhitelistedMaterials();

    Collection<Material> getInteractionBlacklistedMaterials();

    // Explosions

    boolean isExplosionsDisabled();

    void setExplosionsDisabled(boolean disable);

    boolean isExplosionsWorldDamageDisabled(); // Don't break blocks when an explosion occurs.

    void setExplosionsWorldDamageDisabled(boolean disable);

    boolean isExplosionsBlockDropDisabled(); // Don't drop blocks when they're broken.

    void setExplosionsBlockDropDisabled(boolean disable);
    
    boolean isRealisticExplosions();

    void setRealisticExplosions(boolean enable);

    double getRealisticExplosionsVelocity();

    void setRealisticExplosionsVelocity(double velocity);

    Collection<Material> getRealisticExplosionsIgnoredMaterials();

    boolean isWeatherDisabled();

    void setWeatherDisabled(boolean weatherForced);

    boolean isFireSpreadingDisabled();

    void setFireSpreadingDisabled(boolean disabled);

    /**
     * Keyed by a GROWTH_ constant; the parameter name is singular, unlike buildingFlags.
     */
    void setGrowthSpeed(int growthFlag, double speed);

    double getGrowthSpeed(int growthFlag);

    int getChunksUpdatedPerTick();

    void setChunksUpdatedPerTick(int value);

    void enableAntiXray();

    int getViewDistance();

    void setViewDistance(int chunks);

    boolean isHungerDisabled();

    void setHungerDisabled(boolean disabled);

    boolean isKeepInventory();

    void setKeepInventory(boolean keepInventory);

    boolean isPlayersInvulnerable();

    void setPlayersInvulnerable(boolean invulnerable);

    /**
     * Border settings for this world live in their own HWorldBorder object.
     */
    HWorldBorder getBorder();
}
