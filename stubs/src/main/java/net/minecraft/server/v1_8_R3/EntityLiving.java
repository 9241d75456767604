// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

public class EntityLiving extends Entity {

	public EntityLiving(World world){
		super(world);
	}
}
