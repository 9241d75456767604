/*
 * Supplies a particle color as three float components: X, Y and Z.
 */
package io.lorlaria.bukkit.api.effect.particle;

public interface ParticleColor {

    float getDataX();

    float getDataY();

    float getDataZ();

}
