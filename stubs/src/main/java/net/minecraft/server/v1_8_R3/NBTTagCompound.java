// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An NBT compound: named values.
 */
public class NBTTagCompound extends NBTBase {

	private final Map<String, NBTBase> map = new LinkedHashMap<>();

	public Set<String> c(){
		return this.map.keySet();
	}

	public void set(String key, NBTBase value){
		this.map.put(key, value);
	}

	public void setString(String key, String value){
		this.map.put(key, new NBTTagString(value));
	}

	public NBTBase get(String key){
		return this.map.get(key);
	}

	public boolean hasKey(String key){
		return this.map.containsKey(key);
	}

	public boolean hasKeyOfType(String key, int type){
		final NBTBase value = this.map.get(key);
		// Type 99, which the server takes as any number type, matches nothing here.
		return value != null && value.getTypeId() == type;
	}

	/** The string under the key, or "" if there is none. */
	public String getString(String key){
		return this.map.get(key) instanceof NBTTagString string ? string.a_() : "";
	}

	/** The compound under the key, or a new empty one (not stored) if there is none. */
	public NBTTagCompound getCompound(String key){
		return this.map.get(key) instanceof NBTTagCompound compound ? compound : new NBTTagCompound();
	}

	/** The list under the key if its elements have the given type, or a new empty list. */
	public NBTTagList getList(String key, int type){
		if(this.map.get(key) instanceof NBTTagList list && (list.size() == 0 || list.f() == type)){
			return list;
		}
		return new NBTTagList();
	}

	public void remove(String key){
		this.map.remove(key);
	}

	public boolean isEmpty(){
		return this.map.isEmpty();
	}

	@Override
	public byte getTypeId(){
		return 10;
	}

	@Override
	public NBTBase clone(){
		final NBTTagCompound copy = new NBTTagCompound();
		for(Map.Entry<String, NBTBase> entry : this.map.entrySet()){
			copy.map.put(entry.getKey(), entry.getValue().clone());
		}
		return copy;
	}

	@Override
	public boolean equals(Object object){
		return object instanceof NBTTagCompound other && this.map.equals(other.map);
	}

	@Override
	public int hashCode(){
		return this.map.hashCode();
	}

	@Override
	public String toString(){
		final StringBuilder builder = new StringBuilder("{");
		for(Map.Entry<String, NBTBase> entry : this.map.entrySet()){
			if(builder.length() > 1){
				builder.append(',');
			}
			builder.append(entry.getKey()).append(':').append(entry.getValue());
		}
		return builder.append('}').toString();
	}
}
