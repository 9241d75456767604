// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

public class NBTTagString extends NBTBase {

	private final String data;

	public NBTTagString(String data){
		if(data == null){
			throw new IllegalArgumentException("Empty string not allowed");
		}
		this.data = data;
	}

	/** The string value. */
	public String a_(){
		return this.data;
	}

	@Override
	public byte getTypeId(){
		return 8;
	}

	@Override
	public NBTBase clone(){
		return new NBTTagString(this.data);
	}

	@Override
	public boolean equals(Object object){
		return object instanceof NBTTagString other && this.data.equals(other.data);
	}

	@Override
	public int hashCode(){
		return this.data.hashCode();
	}

	@Override
	public String toString(){
		return "\"" + this.data.replace("\"", "\\\"") + "\"";
	}
}
