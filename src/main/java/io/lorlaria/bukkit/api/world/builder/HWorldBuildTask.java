/*
 * Abstract unit of building work, driven through a supplied HWorldBuilder.
 */
package io.lorlaria.bukkit.api.world.builder;

public abstract class HWorldBuildTask {

    public abstract void build(HWorldBuilder builder);
}
