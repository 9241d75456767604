/*
 * Holds a block position as a world plus three integer coordinates, built from a Block or a
 * floored Location, and turns it back into a Location at the block's corner. equals and hashCode
 * agree because both use the world name through sameWorld and the three coordinates. Instances can
 * therefore serve as hash keys, but only while the setters are not called on a stored instance,
 * since a changed coordinate changes its hash. clone gives a copy that shares the same World
 * reference.
 */
package io.lorlaria.bukkit.api.block;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Position of a block: a world and integer coordinates. Unlike a Location it has no fractional part,
 * yaw or pitch, so two locations inside the same block give equal BlockLocations.
 * <p>
 * Worlds are compared by name, so a location kept across an unload and reload of its world still
 * matches the blocks of the new world instance.
 */
public class BlockLocation implements Cloneable {

    /**
     * Can be null when built from a Location without world; equals, hashCode and toString all
     * handle that case.
     */
    private World world;
    private int x;
    private int y;
    private int z;

    public BlockLocation(Block block) {
        this.world = block.getWorld();
        this.x = block.getX();
        this.y = block.getY();
        this.z = block.getZ();
    }

    /**
     * Coordinates are floored, so (1.7, -0.2, 3.0) gives the block (1, -1, 3).
     */
    public BlockLocation(Location location) {
        this.world = location.getWorld();
        this.x = location.getBlockX();
        this.y = location.getBlockY();
        this.z = location.getBlockZ();
    }

    public World getWorld() {
        return world;
    }

    /**
     * Whether the given world is the world of this location (same name). A null world matches only
     * a location without world.
     */
    public boolean isWorld(World world) {
        return sameWorld(this.world, world);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    /**
     * A new Location at the block's lower corner (not its centre), with yaw and pitch 0.
     */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public BlockLocation clone() {
        try {
            // The shallow copy shares the World reference but copies the int coordinates, so
            // setters on the clone leave the original unchanged.
            return (BlockLocation) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable while the class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockLocation that = (BlockLocation) o;
        // The coordinates are checked before the world names, so most mismatches are settled
        // without a string comparison.
        return x == that.x && y == that.y && z == that.z && sameWorld(world, that.world);
    }

    @Override
    public int hashCode() {
        // Hashes the world name rather than the World object, matching sameWorld, so equal
        // locations in a reloaded world hash alike; a null world counts as 0.
        int result = world != null ? world.getName().hashCode() : 0;
        result = 31 * result + x;
        result = 31 * result + y;
        result = 31 * result + z;
        return result;
    }

    @Override
    public String toString() {
        return "BlockLocation(world=" + (world != null ? world.getName() : null) + ", x=" + x + ", y=" + y + ", z=" + z + ")";
    }

    private static boolean sameWorld(World first, World second) {
        // The identity check covers both-null and the same instance; after it, a single null side
        // can never match a named world.
        if (first == second) return true;
        if (first == null || second == null) return false;
        return first.getName().equals(second.getName());
    }
}
