// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import java.util.function.Function;

import org.bukkit.projectiles.ProjectileSource;

/**
 * A server-side entity. Every new entity takes the next id from the static counter entityCount.
 * Its Bukkit view is either set with setBukkitEntity or made on first use by bukkitEntityFactory
 * (which the host's CraftBukkit part sets).
 */
public class Entity {

	private static int entityCount = 1;

	/** Makes the Bukkit view of an entity that has none yet; set by the host. */
	public static Function<Entity, ? extends org.bukkit.entity.Entity> bukkitEntityFactory;

	private final int id;
	public World world;
	public double locX;
	public double locY;
	public double locZ;
	public float width = 0.6F;
	public float length = 1.8F;
	public boolean dead;
	public int noDamageTicks;
	public ProjectileSource projectileSource;
	private AxisAlignedBB boundingBox;
	protected org.bukkit.entity.Entity bukkitEntity;

	public Entity(World world){
		synchronized(Entity.class){
			this.id = entityCount++;
		}
		this.world = world;
		this.setPosition(0.0D, 0.0D, 0.0D);
	}

	public int getId(){
		return this.id;
	}

	protected void setSize(float width, float length){
		this.width = width;
		this.length = length;
		this.setPosition(this.locX, this.locY, this.locZ);
	}

	/** Places the entity with its feet at the point; the box is centred on x and z. */
	public void setPosition(double x, double y, double z){
		this.locX = x;
		this.locY = y;
		this.locZ = z;
		final double halfWidth = this.width / 2.0D;
		this.boundingBox = new AxisAlignedBB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + this.length, z + halfWidth);
	}

	public AxisAlignedBB getBoundingBox(){
		return this.boundingBox;
	}

	/** Moves the entity by the offsets (no block collision in the stand-in). */
	public void move(double offX, double offY, double offZ){
		this.boundingBox = this.boundingBox.c(offX, offY, offZ);
		this.locX += offX;
		this.locY += offY;
		this.locZ += offZ;
	}

	public void die(){
		this.dead = true;
	}

	public void setBukkitEntity(org.bukkit.entity.Entity bukkitEntity){
		this.bukkitEntity = bukkitEntity;
	}

	public org.bukkit.entity.Entity getBukkitEntity(){
		// With no view set and no factory installed this returns null, whereas the server always
		// makes one through CraftEntity.getEntity.
		if(this.bukkitEntity == null && bukkitEntityFactory != null){
			this.bukkitEntity = bukkitEntityFactory.apply(this);
		}
		return this.bukkitEntity;
	}
}
