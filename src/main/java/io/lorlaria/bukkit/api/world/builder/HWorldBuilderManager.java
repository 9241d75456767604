/*
 * Runs a build task at a base block and returns an undoable instance.
 */
package io.lorlaria.bukkit.api.world.builder;

import org.bukkit.block.Block;

public interface HWorldBuilderManager {

    HWorldBuildTaskInstance runBuildTask(HWorldBuildTask buildTask, Block basePoint);
}
