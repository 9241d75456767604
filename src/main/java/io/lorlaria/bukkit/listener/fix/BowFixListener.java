/*
 * Replaces the arrow fired by one tracked player with a freshly built server arrow entity that
 * carries over the old arrow's shooter, critical flag, velocity, fire ticks and knockback, then
 * removes the original. The tracked player is the first to join after the listener is created. The
 * quit handler clears that player, and the flag stops any later join from taking the place.
 */
package io.lorlaria.bukkit.listener.fix;

import io.lorlaria.bukkit.HBukkit;

import net.minecraft.server.v1_8_R3.EntityArrow;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BowFixListener implements Listener {

    private final HBukkit hBukkit;
    private Player firstOnline;
    private boolean assigned = false;

    public BowFixListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerShootBuggedArrow(EntityShootBowEvent event) {
        // Only the tracked player's shots are rebuilt, which also makes the Player cast further
        // down hold.
        if (event.getEntity() != firstOnline) return;

        Arrow oldArrow = (Arrow) event.getProjectile();
        // The new arrow starts at the old arrow's position in the same world; its direction comes
        // from the velocity copied after it is added.
        EntityArrow entityArrow = new EntityArrow(((CraftWorld) event.getEntity().getWorld()).getHandle(),
                oldArrow.getLocation().getX(), oldArrow.getLocation().getY(), oldArrow.getLocation().getZ());
        entityArrow.projectileSource = event.getEntity();
        entityArrow.shooter = ((CraftLivingEntity) event.getEntity()).getHandle();
        // The value is 0 for an Infinity bow or a creative shooter and 1 otherwise, matching the
        // vanilla rule that such arrows can't be picked up.
        entityArrow.fromPlayer = event.getBow().containsEnchantment(Enchantment.ARROW_INFINITE) || ((Player) event.getEntity()).getGameMode().equals(GameMode.CREATIVE) ? 0 : 1;
        ((CraftWorld) event.getEntity().getWorld()).getHandle().addEntity(entityArrow);

        Arrow arrow = (Arrow) entityArrow.getBukkitEntity();
        arrow.setShooter(oldArrow.getShooter());
        arrow.setCritical(oldArrow.isCritical());
        arrow.setVelocity(oldArrow.getVelocity());
        arrow.setFireTicks(oldArrow.getFireTicks());
        arrow.setKnockbackStrength(oldArrow.getKnockbackStrength());
        // The event is pointed at the new arrow before the old one is removed, so the shot keeps a
        // live projectile.
        event.setProjectile(arrow);
        oldArrow.remove();
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onFirstPlayerJoin(PlayerJoinEvent event) {
        if (!assigned) {
            assigned = true;
            firstOnline = event.getPlayer();
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onFirstPlayerLeave(PlayerQuitEvent event) {
        if (event.getPlayer() == firstOnline) {
            firstOnline = null;
        }
    }
}
