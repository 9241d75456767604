/*
 * Implements the entity operations against the 1_8_R3 server classes by casting Bukkit entities to
 * their Craft wrappers and calling the server entity handles. A static block resolves the server
 * Entity's static entityCount field once by reflection, and getNextEntityId then reads and
 * advances it.
 */
package io.lorlaria.bukkit.nms;

import io.lorlaria.bukkit.nms.util.BoundingBox;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.AxisAlignedBB;
import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftHumanEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.util.Vector;

public class EntityAccess1_8 extends EntityAccess{

	private static final Field entityCountStaticField;

	static{
		try{
			entityCountStaticField = Entity.class.getDeclaredField("entityCount");
			entityCountStaticField.setAccessible(true);
		}catch(NoSuchFieldException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getNextEntityId(){
		try{
			// Returns the counter before bumping it: if entityCount is 42, the caller gets 42 and
			// the field is left at 43, so the next id drawn from the field is different.
			final int i = entityCountStaticField.getInt(null);
			entityCountStaticField.setInt(null, i + 1);
			return i;
		}catch(IllegalAccessException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public org.bukkit.entity.Entity createEntityInstance(EntityType entityType){
		// Uses the first world in the server's list and origin coordinates; the entity is only
		// constructed, and this method never adds it to the world.
		final CraftWorld craftWorld = ((CraftWorld)Bukkit.getServer().getWorlds().get(0));
		return craftWorld.createEntity(new Location(craftWorld, 0, 0, 0), entityType.getEntityClass()).getBukkitEntity();
	}

	@Override
	public BoundingBox getBoundingBox(org.bukkit.entity.Entity entity){
		final AxisAlignedBB boundingBox = ((CraftEntity)entity).getHandle().getBoundingBox();
		return BoundingBox.of(new Vector(boundingBox.a, boundingBox.b, boundingBox.c), new Vector(boundingBox.d, boundingBox.e, boundingBox.f));
	}

	@Override
	public void moveEntity(org.bukkit.entity.Entity entity, double offX, double offY, double offZ){
		((CraftEntity)entity).getHandle().move(offX, offY, offZ);
	}

	@Override
	public void checkMovement(HumanEntity humanEntity, double offX, double offY, double offZ){
		((CraftHumanEntity)humanEntity).getHandle().checkMovement(offX, offY, offZ);
	}
}
