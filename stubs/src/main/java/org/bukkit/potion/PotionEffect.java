// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.potion;

/** An immutable potion effect: type, duration in ticks, amplifier and flags. */
public class PotionEffect {

	/**
	 * Unlike Bukkit's PotionEffect, this stub is not ConfigurationSerializable and has no Map
	 * constructor, serialize() or apply().
	 */
	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean particles;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, false);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this(type, duration, amplifier, ambient, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		if (type == null) throw new IllegalArgumentException("effect type cannot be null");
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
	}

	public PotionEffectType getType() { return type; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	public boolean isAmbient() { return ambient; }
	public boolean hasParticles() { return particles; }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof PotionEffect)) return false;
		PotionEffect that = (PotionEffect) obj;
		return type.equals(that.type) && ambient == that.ambient && amplifier == that.amplifier && duration == that.duration && particles == that.particles;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, duration, amplifier, ambient, particles);
	}

	@Override
	public String toString() {
		return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
	}
}
