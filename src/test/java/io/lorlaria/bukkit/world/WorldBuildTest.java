/*
 * Runs world build tasks through the plugin's world builder, checks that undo restores earlier
 * blocks, and walks block areas. The build helper turns a flat list of offsets into setBlock calls
 * relative to a base block. runBuildTask applies them at once, so assertions right after it
 * already see the new blocks. Tests that change blocks do everything inside one server.runSync
 * call on the main thread.
 */
package io.lorlaria.bukkit.world;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.block.BlockLocation;
import io.lorlaria.bukkit.api.block.BlockLocationSet;
import io.lorlaria.bukkit.api.block.area.BlockTriangleCuboid;
import io.lorlaria.bukkit.api.world.builder.HWorldBuildTask;
import io.lorlaria.bukkit.api.world.builder.HWorldBuildTaskInstance;
import io.lorlaria.bukkit.api.world.builder.HWorldBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Build tasks and block areas in the started server's world. */
class WorldBuildTest {

    private static CraftServer server;
    private static World world;

    @BeforeAll
    static void start() {
        server = TestServer.get();
        world = server.getWorlds().get(0);
    }

    /**
     * The offsets are read in triples of dx, dy, dz from the base: base 100,63,100 with 1,2,3 sets
     * 101,65,103. A length that is not a multiple of 3 would index past the array.
     */
    private static HWorldBuildTaskInstance build(Block base, Material material, int... xyz) {
        return HAPI.getWorldManager().getWorldBuilderManager().runBuildTask(new HWorldBuildTask() {
            @Override
            public void build(HWorldBuilder builder) {
                for (int i = 0; i < xyz.length; i += 3) builder.setBlock(xyz[i], xyz[i + 1], xyz[i + 2], material);
            }
        }, base);
    }

    private static Material at(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    @Test
    void buildTaskSetsBlocksFromTheBaseAndUndoRestoresThem() {
        server.runSync(() -> {
            HWorldBuildTaskInstance task = build(world.getBlockAt(100, 63, 100), Material.WOOL, 0, 0, 0, 1, 2, 3);
            assertEquals(Material.WOOL, at(100, 63, 100));
            assertEquals(Material.WOOL, at(101, 65, 103));
            task.undo();
            // Undo restores what stood there before the task: stone at the base, air at the higher
            // block.
            assertEquals(Material.STONE, at(100, 63, 100));
            assertEquals(Material.AIR, at(101, 65, 103));
            // An instance can be undone only once; a second undo throws.
            assertThrows(IllegalStateException.class, task::undo);
        });
    }

    @Test
    void undoOfAnEarlierTaskKeepsTheLaterOneUntilItIsUndone() {
        server.runSync(() -> {
            Block base = world.getBlockAt(200, 70, 200);
            // Both tasks set the same block; undoing the first must not touch the second's
            // bedrock.
            HWorldBuildTaskInstance first = build(base, Material.WOOL, 0, 0, 0);
            HWorldBuildTaskInstance second = build(base, Material.BEDROCK, 0, 0, 0);
            first.undo();
            assertEquals(Material.BEDROCK, at(200, 70, 200));
            second.undo();
            // Undoing the second task restores the air that was there before either task ran, not
            // the first task's wool.
            assertEquals(Material.AIR, at(200, 70, 200));
        });
    }

    @Test
    void blockAreasHoldAndWalkTheirBlocks() {
        // Walking yields the columns with x + z at most 4 (5 + 4 + 3 + 2 + 1 = 15) on each of y 60
        // and 61, which makes 30 blocks.
        BlockTriangleCuboid triangle = new BlockTriangleCuboid(new BlockLocation(world.getBlockAt(0, 60, 0)),
                new BlockLocation(world.getBlockAt(4, 60, 0)), new BlockLocation(world.getBlockAt(0, 61, 4)));
        List<Block> blocks = new ArrayList<>();
        triangle.forEach(blocks::add);
        assertEquals(30, blocks.size());
        assertTrue(blocks.stream().allMatch(block -> block.getX() + block.getZ() <= 4));
        assertTrue(blocks.contains(world.getBlockAt(2, 61, 2)));
        // contains accepts 4,60,4, a point the walk skips (x + z = 8), while x 5 lies outside.
        assertTrue(triangle.contains(world.getBlockAt(4, 60, 4)));
        assertFalse(triangle.contains(world.getBlockAt(5, 60, 0)));
        World other = server.createWorld(new WorldCreator("other"));
        // Equal coordinates in another world are not contained, for the area and the set alike.
        assertFalse(triangle.contains(other.getBlockAt(1, 60, 1)));

        BlockLocationSet set = new BlockLocationSet(List.of(new BlockLocation(world.getBlockAt(1, 2, 3))));
        assertTrue(set.contains(world.getBlockAt(1, 2, 3)));
        assertFalse(set.contains(other.getBlockAt(1, 2, 3)));
    }
}
