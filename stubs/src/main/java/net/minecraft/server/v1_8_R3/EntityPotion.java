// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

public class EntityPotion extends Entity {

	private ItemStack item;

	public EntityPotion(World world, double x, double y, double z, ItemStack item){
		super(world);
		this.setSize(0.25F, 0.25F);
		this.setPosition(x, y, z);
		this.item = item;
	}

	public ItemStack getItem(){
		return this.item;
	}
}
