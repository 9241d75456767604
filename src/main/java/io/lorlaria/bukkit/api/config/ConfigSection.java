/*
 * Declares path-based lookups over a tree of configuration elements of type E, returning raw
 * elements, nested sections, typed values, Bukkit locations and enum constants. Most typed getters
 * come in pairs, one of which takes a fallback def; what the form without def does for an absent
 * path is left to implementations. The methods that build locations take the World as a parameter
 * alongside the path.
 */
package io.lorlaria.bukkit.api.config;

import io.lorlaria.bukkit.api.block.BlockLocation;

import org.bukkit.Location;
import org.bukkit.World;

public interface ConfigSection<E> {

    ConfigSection<E> getSection(String path);

    E getElement(String path);

    /**
     * Lets callers check a path before using a getter that has no default.
     */
    boolean hasElement(String path);

    <T> T toObject(Class<T> clazz);

    <T> T toObject(Class<T> clazz, World world);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path);

    long getLong(String path, long def);

    double getDouble(String path);

    double getDouble(String path, double def);

    float getFloat(String path);

    float getFloat(String path, float def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    Location getLocation(World world, String path);

    Location getLocation(World world, String path, Location def);

    BlockLocation getBlockLocation(World world, String path);

    BlockLocation getBlockLocation(World world, String path, BlockLocation def);

    <T extends Enum<T>> T getEnum(Class<T> enumClass, String path);

    <T extends Enum<T>> T getEnum(Class<T> enumClass, String path, T def);

}
