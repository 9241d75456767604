/*
 * Stores one particle's packet values until the buffer flushes it. Type, squared radius and
 * position are fixed at construction. Offsets, speed, count, data, source entity and world are
 * filled in afterwards through Lombok-generated setters, and Lombok also generates a getter for
 * every field.
 */
package io.lorlaria.bukkit.effect.particle;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * A particle waiting in the {@link ParticleBuffer} until the next flush, already reduced to the
 * values of the particle packet. Offsets, speed and count default to 0, data and source to null.
 */
@Getter
public class BufferedParticle {

    /**
     * Particle id of the packet.
     */
    private final int type;
    private final int squaredRadius;
    /**
     * Coordinates are floats, so callers passing doubles must narrow them and lose precision far
     * from the origin.
     */
    private final float x;
    private final float y;
    private final float z;

    @Setter
    private float offsetX;
    @Setter
    private float offsetY;
    @Setter
    private float offsetZ;
    @Setter
    private float speed;
    /**
     * Stays 0 unless set, and no range is enforced here.
     */
    @Setter
    private int count;
    /**
     * Packed packet data, or null for a particle without data.
     */
    @Setter
    private int[] data;
    /**
     * Entity the particle comes from; players who can't see it don't receive the particle.
     */
    @Setter
    private Entity source;
    /**
     * World of the particle; only players in that world receive it.
     */
    @Setter
    private World world;

    public BufferedParticle(int type, int squaredRadius, float x, float y, float z) {
        this.type = type;
        this.squaredRadius = squaredRadius;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
