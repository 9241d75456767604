// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * A value of the NBT format.
 */
public abstract class NBTBase {

	/** The NBT type id: 8 string, 9 list, 10 compound. */
	public abstract byte getTypeId();

	/** A deep copy. */
	@Override
	public abstract NBTBase clone();
}
