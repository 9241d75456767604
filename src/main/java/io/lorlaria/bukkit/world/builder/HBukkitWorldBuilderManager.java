/*
 * Runs build tasks and keeps, per world and per block position, an ordered list of saved block
 * states, so any run can be undone on its own even when several runs touched the same block. Each
 * run gets a fresh builder id, and builders call saveBlock before changing a block, which creates
 * the world and position histories on first use. Undo walks the run's positions and drops that
 * run's entry. It then either restores the saved state or hands it to the next run that touched
 * the block, and forgets positions whose history is left empty.
 */
package io.lorlaria.bukkit.world.builder;

import io.lorlaria.bukkit.api.world.builder.HWorldBuildTask;
import io.lorlaria.bukkit.api.world.builder.HWorldBuildTaskInstance;
import io.lorlaria.bukkit.api.world.builder.HWorldBuilderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class HBukkitWorldBuilderManager implements HWorldBuilderManager {

    private final Map<UUID, WorldStateHistory> worldsState = new HashMap<>();

    private int builderIdIndex = 0;

    @Override
    public HWorldBuildTaskInstance runBuildTask(HWorldBuildTask buildTask, Block center) {
        HBukkitWorldBuilder worldBuilder = new HBukkitWorldBuilder(builderIdIndex++, this, center.getWorld(), center.getX(), center.getY(), center.getZ());
        // The task runs synchronously here, so the set is complete when the instance is built; the
        // instance stores the builder's own set, not a copy.
        buildTask.build(worldBuilder);
        return new HBukkitWorldBuildTaskInstance(this, worldBuilder.builderId, worldBuilder.getWorld().getUID(), worldBuilder.getUpdatedBlocks());
    }

    public WorldStateHistory getWorldState(UUID world, World createIfNotExists) {
        WorldStateHistory worldStateHistory = worldsState.get(world);
        if (worldStateHistory == null && createIfNotExists != null) {
            worldStateHistory = new WorldStateHistory(createIfNotExists);
            worldsState.put(world, worldStateHistory);
        }

        return worldStateHistory;
    }

    public LocKey saveBlock(int builderId, Block block) {
        return getWorldState(block.getWorld().getUID(), block.getWorld()).saveBlock(builderId, block);
    }

    public void undo(UUID world, int builderId, Set<LocKey> updatedBlocks) {
        // Passing null means no history is created, so undoing in a world with no saved blocks
        // does nothing.
        WorldStateHistory worldState = getWorldState(world, null);
        if (worldState != null) worldState.undo(builderId, updatedBlocks);
    }

    public static class WorldStateHistory {

        private final World world;
        private final Map<LocKey, BlockStateHistory> blockSnapshots = new HashMap<>();

        public WorldStateHistory(World world) {
            this.world = world;
        }

        public BlockStateHistory getBlockState(LocKey locKey, boolean createIfNotExists) {
            BlockStateHistory blockStateHistory = blockSnapshots.get(locKey);
            if (blockStateHistory == null && createIfNotExists) {
                blockStateHistory = new BlockStateHistory();
                blockSnapshots.put(locKey, blockStateHistory);
            }

            return blockStateHistory;
        }

        public LocKey saveBlock(int builderId, Block block) {
            // A new LocKey per call still finds existing entries, because Lombok's @Data generates
            // equals and hashCode over x, y and z.
            LocKey blockLocKey = new LocKey(block.getX(), block.getY(), block.getZ());
            if (getBlockState(blockLocKey, true).saveBlock(builderId, block)) return blockLocKey;

            return null;
        }

        public void undo(int builderId, Set<LocKey> updatedBlocks) {
            for (LocKey locKey : updatedBlocks) {
                BlockStateHistory blockState = getBlockState(locKey, false);
                if (blockState != null && blockState.undo(world, locKey, builderId)) {
                    // Once no run has a pending entry for the position, the whole history is
                    // dropped, so the map only holds positions some undoable run still tracks.
                    blockSnapshots.remove(locKey);
                }
            }
        }
    }

    public static class BlockStateHistory {
        private final List<BlockStateEntry> states = new ArrayList<>(1);

        public boolean saveBlock(int builderId, Block block) {
            // A builder keeps only its first snapshot of a block, which is the state before any of
            // its own changes; later saves by the same id return false.
            for (BlockStateEntry entry : states) if (entry.getBuilderId() == builderId) return false;
            states.add(new BlockStateEntry(builderId, block.getState()));
            return true;
        }

        /**
         * Entries are in save order. Example: runs 3 then 5 change a block, giving [3:stone,
         * 5:dirt]. Undoing 3 removes it and gives run 5's entry the stone state, so a later undo
         * of 5 restores stone. Undoing 5 first restores dirt, the state run 3 left. Returns true
         * once the list is empty.
         */
        public boolean undo(World world, LocKey locKey, int builderId) {
            Iterator<BlockStateEntry> it = states.iterator();
            while (it.hasNext()) {
                BlockStateEntry current = it.next();
                if (current.getBuilderId() != builderId) continue;

                if (it.hasNext()) {
                    // A later builder changed this block too: it inherits the earlier state to restore
                    it.remove();
                    it.next().blockState = current.blockState;
                } else {
                    it.remove();
                    applyUndo(world, locKey, current);
                }
                break;
            }
            return states.isEmpty();
        }

        private void applyUndo(World world, LocKey locKey, BlockStateEntry entry) {
            // Bukkit's update(true, true) forces the saved type back even if the block has changed
            // since, and applies physics.
            entry.getBlockState().update(true, true);
        }
    }

    public static class BlockStateEntry {
        private final int builderId;
        private BlockState blockState;

        public BlockStateEntry(int builderId, BlockState blockState) {
            this.builderId = builderId;
            this.blockState = blockState;
        }

        public int getBuilderId() {
            return builderId;
        }

        public BlockState getBlockState() {
            return blockState;
        }
    }

    @Data
    @AllArgsConstructor
    public static class LocKey {
        private int x;
        private int y;
        private int z;
    }
}
