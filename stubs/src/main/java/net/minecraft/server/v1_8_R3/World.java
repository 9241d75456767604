// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.spigotmc.SpigotWorldConfig;

/**
 * A loaded world on the server side, tied to its Bukkit world (the CraftWorld).
 */
public class World {

	public final SpigotWorldConfig spigotConfig;
	public final List<Entity> entityList = new ArrayList<>();
	private final org.bukkit.World bukkitWorld;

	public World(org.bukkit.World bukkitWorld, SpigotWorldConfig spigotConfig){
		this.bukkitWorld = bukkitWorld;
		this.spigotConfig = spigotConfig;
	}

	public org.bukkit.World getWorld(){
		return this.bukkitWorld;
	}

	/** Adds the entity to this world; false if it is dead or already in it. */
	public boolean addEntity(Entity entity){
		synchronized(this.entityList){
			if(entity.dead || this.entityList.contains(entity)){
				return false;
			}
			entity.world = this;
			this.entityList.add(entity);
			return true;
		}
	}

	public void removeEntity(Entity entity){
		entity.die();
		synchronized(this.entityList){
			// The server only marks the entity dead here and drops it from the list on a later
			// tick.
			this.entityList.remove(entity);
		}
	}
}
