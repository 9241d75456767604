/*
 * Base entity operations: getting a fresh entity id, building an entity instance, reading its
 * bounding box and moving it by offsets. Every method throws UnsupportedOperationException here;
 * NMS.init loads a subclass named with the server version suffix and falls back to this class.
 */
package io.lorlaria.bukkit.nms;

import io.lorlaria.bukkit.nms.util.BoundingBox;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;

public class EntityAccess {

	public int getNextEntityId(){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public Entity createEntityInstance(EntityType entityType){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public BoundingBox getBoundingBox(Entity entity){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public void moveEntity(Entity entity, double offX, double offY, double offZ){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public void checkMovement(HumanEntity humanEntity, double offX, double offY, double offZ){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

}
