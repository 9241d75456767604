/*
 * Works around players not appearing to others in two ways: it resends their tab-list entry
 * shortly after they load, and it forces nearby observers to re-track them after loading,
 * teleporting or respawning. Each path schedules delayed work, and every delayed task checks that
 * the players involved are still valid before acting.
 */
package io.lorlaria.bukkit.listener.fix;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.player.PlayerLoadEvent;
import io.lorlaria.bukkit.nms.NMS;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

@Deprecated(forRemoval = true)
public class InvisiblePlayerFixListener implements Listener {

    /**
     * This is the square of 56 blocks (7*8), i.e. 3136, compared against distanceSquared so no
     * square root is needed.
     */
    private static final int TRACKING_DISTANCE = (int) Math.pow(7 * 8, 2);

    private final HBukkit hBukkit;

    public InvisiblePlayerFixListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerLoad(PlayerLoadEvent event) {
        Player player = event.getPlayer();
        // After 20 ticks, every other online player who can see the loaded player gets a
        // remove-then-add player-info packet pair, so that player's tab-list entry is rebuilt.
        Bukkit.getScheduler().runTaskLater(hBukkit, () -> {
            if (!player.isValid()) return;
            Object playerInfoData = NMS.getProtocolAccess().getPlayerInfoData(player, null);
            Object removePacket = NMS.getProtocolAccess().createPlayServerPlayerInfoPacket("REMOVE_PLAYER",
                    playerInfoData);
            Object addPacket = NMS.getProtocolAccess().createPlayServerPlayerInfoPacket("ADD_PLAYER",
                    playerInfoData);
            for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
                if (otherPlayer != player && otherPlayer.canSee(player)) {
                    NMS.getPlayerAccess().sendPacket(otherPlayer, removePacket);
                    NMS.getPlayerAccess().sendPacket(otherPlayer, addPacket);
                }
            }
        }, 20L);
        // A null origin means every nearby observer is refreshed.
        updatePlayerView(player, null, player.getLocation());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        updatePlayerView(player, event.getFrom(), event.getTo());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        updatePlayerView(player, null, event.getRespawnLocation());
    }

    private void updatePlayerView(Player player, Location from, Location to) {
        Bukkit.getScheduler().runTaskLater(hBukkit, () -> {
            if (!player.isValid()) return;
            for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
                // Skips the player themselves and anyone in a different world from the player or
                // the destination. It also skips anyone more than 56 blocks from the destination,
                // and anyone within 56 blocks of the origin who was already tracking the player.
                // For example, a 200-block teleport refreshes only observers near the arrival
                // point.
                if (otherPlayer == player || otherPlayer.getWorld() != player.getWorld()
                        || otherPlayer.getWorld() != to.getWorld()
                        || otherPlayer.getLocation().distanceSquared(to) > TRACKING_DISTANCE
                        || from != null && otherPlayer.getWorld() == from.getWorld()
                        && otherPlayer.getLocation().distanceSquared(from) <= TRACKING_DISTANCE) continue;
                if (otherPlayer.canSee(player)) {
                    // Hiding the player and showing them again one tick later makes the observer's
                    // client drop and respawn the player entity.
                    otherPlayer.hidePlayer(player);
                    Bukkit.getScheduler().runTaskLater(hBukkit, () -> {
                        if (!otherPlayer.isValid() || !player.isValid()) return;
                        otherPlayer.showPlayer(player);
                    }, 1L);
                }
            }
        }, 10L);
    }
}
