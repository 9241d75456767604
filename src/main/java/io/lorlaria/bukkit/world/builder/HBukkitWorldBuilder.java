/*
 * Gives a build task a view of one world shifted by a centre block, so the task addresses blocks
 * relative to that centre. Reads go straight to the world. Writes first pass through
 * getBlockForUpdate, which asks the manager to snapshot the block under this builder's id and
 * records the position in updatedBlocks. That set is later handed to the task instance for undo.
 */
package io.lorlaria.bukkit.world.builder;

import io.lorlaria.bukkit.api.world.builder.HWorldBuilder;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class HBukkitWorldBuilder implements HWorldBuilder {

    public int builderId;
    private final HBukkitWorldBuilderManager builderManager;
    private final World world;

    private final int cX;
    private final int cY;
    private final int cZ;

    /**
     * Only holds positions whose snapshot this builder took for the first time, because the
     * manager returns null for repeat saves; each position therefore appears once.
     */
    private final Set<HBukkitWorldBuilderManager.LocKey> updatedBlocks = new HashSet<>();

    public HBukkitWorldBuilder(int builderId, HBukkitWorldBuilderManager builderManager, World world, int cX, int cY, int cZ) {
        this.builderId = builderId;
        this.builderManager = builderManager;
        this.world = world;
        this.cX = cX;
        this.cY = cY;
        this.cZ = cZ;
    }

    public World getWorld() {
        return world;
    }

    public Set<HBukkitWorldBuilderManager.LocKey> getUpdatedBlocks() {
        return updatedBlocks;
    }

    @Override
    public Block getBlock(int x, int y, int z) {
        x += cX;
        y += cY;
        z += cZ;
        // Heights outside the range give null instead of a block, and setBlock then skips the
        // change.
        if (y < 0 || y > world.getMaxHeight()) return null;

        return world.getBlockAt(x, y, z);
    }

    @Override
    public Block getBlockForUpdate(int x, int y, int z) {
        x += cX;
        y += cY;
        z += cZ;
        if (y < 0 || y > world.getMaxHeight()) return null;

        Block block = world.getBlockAt(x, y, z);

        HBukkitWorldBuilderManager.LocKey locKey = builderManager.saveBlock(builderId, block);
        if (locKey != null) updatedBlocks.add(locKey);
        return block;
    }

    @Override
    public Block setBlock(int x, int y, int z, Material material) {
        return setBlock(x, y, z, material, true);
    }

    @Override
    public Block setBlock(int x, int y, int z, Material material, boolean applyPhysics) {
        Block block = getBlockForUpdate(x, y, z);
        if (block != null) block.setType(material, applyPhysics);
        return block;
    }
}
