// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * A server-side item stack: numeric item id, count, damage (data) and an optional NBT tag.
 */
public final class ItemStack {

	private int itemId;
	public int count;
	private int damage;
	private NBTTagCompound tag;

	public ItemStack(int itemId, int count, int damage){
		this.itemId = itemId;
		this.count = count;
		this.damage = damage;
	}

	public int getItemId(){
		return this.itemId;
	}

	public void setItemId(int itemId){
		this.itemId = itemId;
	}

	public int getData(){
		return this.damage;
	}

	public void setData(int damage){
		this.damage = damage;
	}

	public boolean hasTag(){
		return this.tag != null;
	}

	public NBTTagCompound getTag(){
		return this.tag;
	}

	public void setTag(NBTTagCompound tag){
		this.tag = tag;
	}

	/** A copy with its own copy of the tag. */
	public ItemStack cloneItemStack(){
		final ItemStack copy = new ItemStack(this.itemId, this.count, this.damage);
		if(this.tag != null){
			copy.tag = (NBTTagCompound)this.tag.clone();
		}
		return copy;
	}

	@Override
	public String toString(){
		// The server prints count, x, the item's name, @ and damage instead.
		return this.count + "x#" + this.itemId + ":" + this.damage + (this.tag != null ? " " + this.tag : "");
	}
}
