// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

public class EntityItem extends Entity {

	private ItemStack itemStack;

	public EntityItem(World world, double x, double y, double z, ItemStack itemStack){
		super(world);
		this.setSize(0.25F, 0.25F);
		this.setPosition(x, y, z);
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack(){
		return this.itemStack;
	}

	public void setItemStack(ItemStack itemStack){
		this.itemStack = itemStack;
	}
}
