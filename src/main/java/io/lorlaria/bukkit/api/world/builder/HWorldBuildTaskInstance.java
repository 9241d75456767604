/*
 * Handle to a build task that has run, offering only undo().
 */
package io.lorlaria.bukkit.api.world.builder;

public interface HWorldBuildTaskInstance {

    void undo();
}
