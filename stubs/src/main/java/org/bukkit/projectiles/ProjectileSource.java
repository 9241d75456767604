// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.projectiles;

/** Whatever can shoot a projectile (a living entity, a dispenser). */
public interface ProjectileSource {
}
