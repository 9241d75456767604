/*
 * Spawns a configured ParticleBuilder at a location, with overloads taking no explicit audience,
 * one player, or a PlayerCollection; ParticleBuilder.spawn delegates to these.
 */
package io.lorlaria.bukkit.api.effect.particle;

import io.lorlaria.bukkit.api.player.PlayerCollection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface ParticleManager {

    void spawnParticle(ParticleBuilder particleBuilder, Location location);

    void spawnParticle(ParticleBuilder particleBuilder, Location location, Player player);

    void spawnParticle(ParticleBuilder particleBuilder, Location location, PlayerCollection playerCollection);

}
