/*
 * Entry point that hands out the two effect subsystems, one for particles and one for fake
 * entities.
 */
package io.lorlaria.bukkit.api.effect;

import io.lorlaria.bukkit.api.effect.entity.FakeEntityManager;
import io.lorlaria.bukkit.api.effect.particle.ParticleManager;

public interface EffectManager {

    ParticleManager getParticleManager();

    FakeEntityManager getFakeEntityManager();

}
