// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

public interface Wither extends LivingEntity {
}
