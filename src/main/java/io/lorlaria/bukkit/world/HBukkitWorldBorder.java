/*
 * Keeps a square, per-world border shown to players through raw world-border packets, and applies
 * its own damage outside it. State is a center, a half-width radius, an optional timed transition
 * from radiusStart to radiusEnd, damage and warning settings, and the set of players who currently
 * have the border drawn. tick() has to be called on server ticks: it advances the transition, adds
 * or removes players from that set as they come near an edge, and damages survival players
 * outside. Setters push matching packets only to players already in the set.
 */
package io.lorlaria.bukkit.world;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.world.HWorldBorder;
import io.lorlaria.bukkit.nms.NMS;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class HBukkitWorldBorder implements HWorldBorder {

    private final World           world;
    /**
     * UUIDs of players who were sent an INITIALIZE packet and are still near an edge; every update
     * packet goes only to these, and UUIDs whose Bukkit.getPlayer lookup returns null are skipped.
     */
    private final Set<UUID>       playersWithBorder        = new HashSet<>();

    private              double   centerX;
    private              double   centerZ;

    /**
     * Half the side length of the square; a value of 0 or less means no border, so isInBorder
     * accepts every location and tick does nothing.
     */
    private              double   radius;
    private              double   radiusStart;
    /**
     * Start of the running transition in epoch milliseconds, or null when the radius is fixed; the
     * null check serves as the "is moving" flag in tick, updateRadius and initBorder.
     */
    private              Long     radiusStartTime;
    private              double   radiusEnd;
    /**
     * Epoch milliseconds at which the transition reaches radiusEnd.
     */
    private              long     radiusEndTime;
    private              double   damageAmount             = 2;
    private              double   damageBuffer;

    private              int      warningDistance;
    private              int      warningTime;

    public HBukkitWorldBorder(final World world) {
        this.world = world;
    }

    @Override
    public Vector getCenter() {
        return new Vector(centerX, 0, centerZ);
    }

    @Override
    public void setCenter(final Location centerLocation) {
        this.setCenter(centerLocation.getX(), centerLocation.getZ());
    }

    @Override
    public void setCenter(final double centerX, final double centerZ) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.updateCenter();
    }

    @Override
    public double getRadius() {
        return this.radius;
    }

    @Override
    public void setRadius(final double radius) {
        this.radius = radius;
        // Setting a radius directly cancels any transition started by toRadius.
        this.radiusStartTime = null;
        if (this.radius <= 0) {
            // removeBorder(null) walks playersWithBorder, so it has to run before the set is
            // cleared, or no player would get the reset packet.
            this.removeBorder(null);
            this.playersWithBorder.clear();
        } else {
            this.updateRadius();
        }
    }

    @Override
    public void toRadius(final double radius, final long time, final TimeUnit timeUnit) {
        // Zero or negative durations are rejected with IllegalArgumentException.
        Preconditions.checkArgument(time > 0, "time > 0");
        // The transition starts from the current radius, which may itself be an interpolated value
        // if a previous transition was still running.
        this.radiusStart     = this.radius;
        this.radiusStartTime = System.currentTimeMillis();
        this.radiusEnd       = radius;
        // Example: toRadius(50, 10, SECONDS) at radius 100 puts the end time 10 000 ms ahead, and
        // tick then shrinks radius linearly toward 50.
        this.radiusEndTime   = this.radiusStartTime + timeUnit.toMillis(time);
        this.updateRadius();
    }

    @Override
    public double getDamageAmount() {
        return this.damageAmount;
    }

    @Override
    public void setDamageAmount(final double damageAmount) {
        this.damageAmount = damageAmount;
    }

    @Override
    public double getDamageBuffer() {
        return this.damageBuffer;
    }

    @Override
    public void setDamageBuffer(final double damageBuffer) {
        this.damageBuffer = damageBuffer;
    }

    @Override
    public int getWarningDistance() {
        return this.warningDistance;
    }

    @Override
    public void setWarningDistance(final int warningDistance) {
        this.warningDistance = warningDistance;
        this.updateWarningDistance();
    }

    @Override
    public int getWarningTime() {
        return this.warningTime;
    }

    @Override
    public void setWarningTime(final int warningTime) {
        this.warningTime = warningTime;
        this.updateWarningTime();
    }

    @Override
    public boolean isInBorder(final Location loc) {
        // With no border every location counts as inside.
        if (this.radius <= 0) {
            return true;
        }
        final var distanceX = Math.abs(this.centerX - loc.getX());
        final var distanceZ = Math.abs(this.centerZ - loc.getZ());
        // Square test on X and Z only, Y is ignored. Example: center (0,0), radius 100: x=-100,
        // z=30 is inside, x=100.5 is not.
        return distanceX <= this.radius && distanceZ <= this.radius;
    }

    public void tick() {
        // The server tick counter drives every cadence below: packet refresh every 100 ticks, edge
        // checks every 10 or 20, damage every 20.
        final var ticks = HAPI.getServerManager().getTicks();
        if (this.radius <= 0) {
            return;
        }

        if (this.radiusStartTime != null) {
            final var time = System.currentTimeMillis();
            if (time >= this.radiusEndTime) {
                // Transition finished: setRadius snaps to radiusEnd, clears radiusStartTime and
                // sends a fixed size, or removes the border if the end radius is 0 or less.
                this.setRadius(this.radiusEnd);
                if (this.radius <= 0) {
                    return;
                }
            } else {
                // Linear progress in [0,1). Example: radiusStart 100, radiusEnd 50, 4 000 ms into
                // a 10 000 ms transition gives progress 0.4 and radius 100 + (50 - 100) * 0.4 =
                // 80.
                final var progress = ((double) (time - this.radiusStartTime) / (this.radiusEndTime - this.radiusStartTime));
                this.radius = this.radiusStart + (this.radiusEnd - this.radiusStart) * progress;
                if (ticks % 100 == 0) {
                    // Resends the LERP_SIZE packet with the remaining time every 100 ticks, so
                    // clients are re-synced to the server's interpolated radius.
                    this.updateRadius();
                }
            }
        }

        // Players are checked more often while the border is moving
        if (ticks % (this.radiusStartTime != null ? 10 : 20) != 0) {
            return;
        }

        for (final var player : Bukkit.getOnlinePlayers()) {
            // Only living players in this border's world are checked; dead players keep whatever
            // border state they had.
            if (player.getWorld() != this.world || player.isDead()) {
                continue;
            }

            final var distanceX = Math.abs(player.getLocation().getX() - this.centerX);
            final var distanceZ = Math.abs(player.getLocation().getZ() - this.centerZ);
            // A player is shown the border once within 50 blocks of an edge on either axis.
            // Example: radius 100 and |dx| = 55 gives 55 >= 50, so the border is sent; at |dx| =
            // 40 and |dz| = 10 it is removed. The add/remove results make each packet go out only
            // on a change.
            if (distanceX >= this.radius - 50 || distanceZ >= this.radius - 50) {
                if (this.playersWithBorder.add(player.getUniqueId())) {
                    this.initBorder(player);
                }
            } else {
                if (this.playersWithBorder.remove(player.getUniqueId())) {
                    this.removeBorder(player);
                }
            }

            // Damage runs only on every 20th tick, even while the border moves and edge checks run
            // every 10th.
            if (ticks % 20 == 0) {
                if (!(distanceX <= this.radius && distanceZ <= this.radius)) {
                    if (this.damageAmount > 0 && player.getGameMode().equals(GameMode.SURVIVAL)) {
                        final var wbDistX = distanceX - this.radius;
                        final var wbDistZ = distanceZ - this.radius;
                        // Damage scales with wbDist, the larger of the two axis distances by which
                        // the player is past the edge.
                        final var wbDist  = Math.max(wbDistX, wbDistZ);

                        // Example: radius 100, |dx| = 104, |dz| = 20 gives wbDist 4; with
                        // damageBuffer 1 that passes, and damageAmount 2 yields 8 damage, while
                        // wbDist 7 would yield 14 and be capped to 10.
                        if (wbDist > 0 && wbDist - this.damageBuffer > 0) {
                            var damages = this.damageAmount * wbDist;
                            if (damages > 0) {
                                if (damages > 10) {
                                    damages = 10;
                                }
                                // Health is lowered directly and clamped between 0 and the
                                // player's max health.
                                player.setHealth(Math.min(Math.max(0, player.getHealth() - damages), player.getMaxHealth()));
                            }
                            // A 0.01 damage call follows the direct health change, so the player
                            // also goes through Bukkit's regular damage path.
                            player.damage(0.01);
                        }
                    }
                }
            }
        }
    }

    public void updateCenter() {
        if (this.radius <= 0) {
            return;
        }

        // Argument slots not used by SET_CENTER are null; one packet object is built and sent to
        // every tracked player.
        final var packet = NMS.getProtocolAccess()
                              .createPlayServerWorldBorderPacket("SET_CENTER", this.centerX, this.centerZ,
                                                                 null, null, null, null, null, null);

        for (final var playerUuid : this.playersWithBorder) {
            final var player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }
    }

    public void updateRadius() {
        final Object packet;

        // While moving, clients are told to lerp from the current size to the end size over the
        // remaining milliseconds; otherwise both sizes are the current size.
        if (this.radiusStartTime != null) {
            packet = NMS.getProtocolAccess()
                        .createPlayServerWorldBorderPacket("LERP_SIZE", null, null,
                                                           this.radiusToBorderSize(this.radiusEnd),
                                                           this.radiusToBorderSize(this.radius),
                                                           this.radiusEndTime - System.currentTimeMillis(),
                                                           null, null, null);
        } else {
            packet = NMS.getProtocolAccess()
                        .createPlayServerWorldBorderPacket("SET_SIZE", null, null,
                                                           this.radiusToBorderSize(this.radius),
                                                           this.radiusToBorderSize(this.radius),
                                                           null, null, null, null);
        }

        for (final var playerUuid : this.playersWithBorder) {
            final var player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }
    }

    public void updateWarningDistance() {
        if (this.radius <= 0) {
            return;
        }

        final var packet = NMS.getProtocolAccess()
                              .createPlayServerWorldBorderPacket("SET_WARNING_BLOCKS", null, null,
                                                                 null, null, null, null, null,
                                                                 this.warningDistance);

        for (final var playerUuid : this.playersWithBorder) {
            final var player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }
    }

    public void updateWarningTime() {
        if (this.radius <= 0) {
            return;
        }

        final var packet = NMS.getProtocolAccess()
                              .createPlayServerWorldBorderPacket("SET_WARNING_TIME", null, null,
                                                                 null, null, null, null,
                                                                 this.warningTime, null);

        for (final var playerUuid : this.playersWithBorder) {
            final var player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }
    }

    /**
     * Forgets the player, so they get a fresh INITIALIZE packet the next time tick finds them near
     * an edge.
     */
    public void playerQuitWorld(final Player player) {
        this.playersWithBorder.remove(player.getUniqueId());
    }

    private void initBorder(final Player player) {
        double    pRadius;
        double    pOldRadius;
        long      pSpeed;
        // Packs the whole border state into one INITIALIZE packet, so a newly tracked player
        // receives center, sizes, remaining transition time, warning time and warning distance at
        // once.
        if (this.radiusStartTime != null) {
            pRadius    = this.radiusToBorderSize(this.radius);
            pOldRadius = this.radiusToBorderSize(this.radiusEnd);
            pSpeed     = this.radiusEndTime - System.currentTimeMillis();
        } else {
            pOldRadius = this.radiusToBorderSize(this.radius);
            pRadius    = this.radiusToBorderSize(this.radius);
            pSpeed     = 1;
        }
        final var packet = NMS.getProtocolAccess()
                              .createPlayServerWorldBorderPacket("INITIALIZE",
                                                                 this.centerX, this.centerZ,
                                                                 pOldRadius, pRadius, pSpeed,
                                                                 29_999_984, this.warningTime, this.warningDistance);
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    private void removeBorder(Player player) {
        // Sends an INITIALIZE for a border 30 000 000 blocks across centered at 0,0 with zero
        // warnings; with a null player it goes to every tracked player.
        final var packet = NMS.getProtocolAccess()
                              .createPlayServerWorldBorderPacket("INITIALIZE", 0.0, 0.0, 30_000_000.0,
                                                                 30_000_000.0, 1L, 29_999_984, 0, 0);
        if (player != null) {
            NMS.getPlayerAccess().sendPacket(player, packet);
        } else {
            for (final UUID playerUuid : this.playersWithBorder) {
                player = Bukkit.getPlayer(playerUuid);
                if (player != null) {
                    NMS.getPlayerAccess().sendPacket(player, packet);
                }
            }
        }
    }

    /**
     * Converts a half-width radius to the full side length the packets take, e.g. radius 100 gives
     * 200.
     */
    private double radiusToBorderSize(final double borderSize) {
        return borderSize * 2;
    }

}
