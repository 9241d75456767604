/*
 * Gathers the plugin's visual-effect services behind EffectManager. The constructor builds one
 * particle manager and one fake-entity manager from the same HBukkit instance, and the getters
 * return those same objects each time, typed as the concrete classes.
 */
package io.lorlaria.bukkit.effect;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.effect.EffectManager;
import io.lorlaria.bukkit.effect.entity.HBukkitFakeEntityManager;
import io.lorlaria.bukkit.effect.particle.HBukkitParticleManager;

public class HBukkitEffectManager implements EffectManager {

    private final HBukkit hBukkit;
    private final HBukkitParticleManager particleManager;
    private final HBukkitFakeEntityManager fakeEntityManager;

    public HBukkitEffectManager(final HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        particleManager = new HBukkitParticleManager(hBukkit);
        fakeEntityManager = new HBukkitFakeEntityManager(hBukkit);
    }

    @Override
    public HBukkitParticleManager getParticleManager() {
        return particleManager;
    }

    @Override
    public HBukkitFakeEntityManager getFakeEntityManager() {
        return fakeEntityManager;
    }
}
