/*
 * Supplies the extra integer array that a data-requiring particle type needs.
 */
package io.lorlaria.bukkit.api.effect.particle;

public interface ParticleData {

    int[] getDataArray();

}
