// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityArrow;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

/** An arrow; its shooter is the NMS arrow's projectile source (and shooter entity). */
public class CraftArrow extends CraftEntity implements Arrow {

	/**
	 * In this stub both values are kept only in these fields, whereas CraftBukkit stores them on
	 * the NMS arrow.
	 */
	private volatile int knockbackStrength;
	private volatile boolean critical;

	public CraftArrow(CraftServer server, EntityArrow entity) {
		super(server, entity, EntityType.ARROW);
	}

	@Override
	public EntityArrow getHandle() {
		return (EntityArrow) entity;
	}

	@Override
	public ProjectileSource getShooter() {
		return getHandle().projectileSource;
	}

	@Override
	public void setShooter(ProjectileSource source) {
		getHandle().projectileSource = source;
		getHandle().shooter = source instanceof CraftEntity craftEntity ? craftEntity.getHandle() : null;
	}

	@Override
	public int getKnockbackStrength() {
		return knockbackStrength;
	}

	@Override
	public void setKnockbackStrength(int knockbackStrength) {
		if (knockbackStrength < 0) throw new IllegalArgumentException("Knockback cannot be negative");
		this.knockbackStrength = knockbackStrength;
	}

	@Override
	public boolean isCritical() {
		return critical;
	}

	@Override
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
}
