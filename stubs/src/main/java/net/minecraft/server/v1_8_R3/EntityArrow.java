// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

public class EntityArrow extends Entity {

	public Entity shooter;
	/** 0: cannot be picked up, 1: can be picked up, 2: only in creative mode. */
	public int fromPlayer;

	public EntityArrow(World world, double x, double y, double z){
		super(world);
		this.setSize(0.5F, 0.5F);
		this.setPosition(x, y, z);
	}
}
