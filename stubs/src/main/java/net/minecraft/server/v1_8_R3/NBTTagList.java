// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

/**
 * An NBT list; all its elements have the type of the first one added.
 */
public class NBTTagList extends NBTBase {

	private final List<NBTBase> list = new ArrayList<>();
	private byte type;

	public void add(NBTBase element){
		if(this.list.isEmpty()){
			this.type = element.getTypeId();
		}else if(this.type != element.getTypeId()){
			// The server logs this mismatch and drops the element instead of throwing.
			throw new IllegalArgumentException("Adding mismatching tag types to tag list");
		}
		this.list.add(element);
	}

	/** The compound at the index, or a new empty one if there is none. */
	public NBTTagCompound get(int index){
		if(index >= 0 && index < this.list.size() && this.list.get(index) instanceof NBTTagCompound compound){
			return compound;
		}
		return new NBTTagCompound();
	}

	/** The string at the index, or "" if there is none. */
	public String getString(int index){
		// For an element of another type the server returns its toString, not an empty string.
		if(index >= 0 && index < this.list.size() && this.list.get(index) instanceof NBTTagString string){
			return string.a_();
		}
		return "";
	}

	public int size(){
		return this.list.size();
	}

	/** The type id of the elements (0 while empty). */
	public int f(){
		return this.type;
	}

	@Override
	public byte getTypeId(){
		return 9;
	}

	@Override
	public NBTBase clone(){
		final NBTTagList copy = new NBTTagList();
		copy.type = this.type;
		for(NBTBase element : this.list){
			copy.list.add(element.clone());
		}
		return copy;
	}

	@Override
	public boolean equals(Object object){
		return object instanceof NBTTagList other && this.type == other.type && this.list.equals(other.list);
	}

	@Override
	public int hashCode(){
		return this.list.hashCode();
	}

	@Override
	public String toString(){
		final StringBuilder builder = new StringBuilder("[");
		for(int i = 0; i < this.list.size(); i++){
			if(i > 0){
				builder.append(',');
			}
			builder.append(i).append(':').append(this.list.get(i));
		}
		return builder.append(']').toString();
	}
}
