/*
 * Fluent builder that collects particle settings and, when spawned, hands itself to the particle
 * manager reached through HAPI. Setters that only fit some particle types first check the
 * ParticleType flags and throw IllegalStateException otherwise, so offset needs a directional
 * type, color a colorable one and data a data-requiring one. Each spawn overload passes the
 * builder itself, so the manager reads its getters at that moment.
 */
package io.lorlaria.bukkit.api.effect.particle;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.player.PlayerCollection;

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ParticleBuilder {

    @Getter
    private final ParticleType type;
    /**
     * Defaults to a zero vector, so a builder that never sets an offset keeps (0, 0, 0).
     */
    @Getter
    private Vector offset = new Vector();
    @Getter
    private int count = 0;
    /**
     * Defaults to 16; the builder only stores it, and how it is used is up to the ParticleManager.
     */
    @Getter
    private int radius = 16;
    @Getter
    private float speed;
    @Getter
    private ParticleColor color;
    @Getter
    private ParticleData data;
    @Getter
    private Entity source;

    public ParticleBuilder(ParticleType type) {
        this.type = type;
    }

    public ParticleBuilder offset(double x, double y, double z) {
        Preconditions.checkState(type.isDirectional(), "This method require a directionnal particle!");
        this.offset = new Vector(x, y, z);
        return this;
    }

    public ParticleBuilder offset(Vector vector) {
        Preconditions.checkState(type.isDirectional(), "This method require a directionnal particle!");
        // Cloned so later changes to the caller's vector do not alter this builder.
        this.offset = vector.clone();
        return this;
    }

    public ParticleBuilder count(int count) {
        this.count = count;
        return this;
    }

    public ParticleBuilder speed(float speed) {
        this.speed = speed;
        return this;
    }

    public ParticleBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ParticleBuilder color(ParticleColor color) {
        Preconditions.checkState(type.isColorable(), "This method require a colorable particle!");
        this.color = color;
        return this;
    }

    public ParticleBuilder data(ParticleData data) {
        Preconditions.checkState(type.requireData(), "This method require a particle with ParticleData!");
        this.data = data;
        return this;
    }

    public ParticleBuilder source(Entity entity) {
        this.source = entity;
        return this;
    }

    /**
     * Passes no audience, leaving targeting to the manager; the two overloads below name one
     * player or a PlayerCollection.
     */
    public void spawn(Location location) {
        HAPI.getEffectManager().getParticleManager().spawnParticle(this, location);
    }

    public void spawn(Location location, Player player) {
        HAPI.getEffectManager().getParticleManager().spawnParticle(this, location, player);
    }

    public void spawn(Location location, PlayerCollection playerCollection) {
        HAPI.getEffectManager().getParticleManager().spawnParticle(this, location, playerCollection);
    }

}
