/*
 * Handle for one finished build run, holding the run's builder id, the world id and the set of
 * positions whose prior state that run saved, so undo can pass them back to the manager. Undo
 * works once: it clears the set reference, and a second call throws IllegalStateException.
 */
package io.lorlaria.bukkit.world.builder;

import io.lorlaria.bukkit.api.world.builder.HWorldBuildTaskInstance;

import java.util.Set;
import java.util.UUID;

public class HBukkitWorldBuildTaskInstance implements HWorldBuildTaskInstance {

    public int builderId;
    private final HBukkitWorldBuilderManager builderManager;
    private final UUID world;
    private Set<HBukkitWorldBuilderManager.LocKey> updatedBlocks;

    public HBukkitWorldBuildTaskInstance(HBukkitWorldBuilderManager builderManager, int builderId, UUID world, Set<HBukkitWorldBuilderManager.LocKey> updatedBlocks) {
        this.builderManager = builderManager;
        this.builderId = builderId;
        this.world = world;
        this.updatedBlocks = updatedBlocks;
    }

    @Override
    public void undo() {
        if (updatedBlocks == null) throw new IllegalStateException("Already cancelled!");

        builderManager.undo(world, builderId, updatedBlocks);
        updatedBlocks = null;
    }
}
