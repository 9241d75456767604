// Stand-in of Mojang's authlib, written from this project's callers.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

/**
 * A player's identity: unique id, name and signed properties (like the skin "textures").
 */
public class GameProfile {

	private final UUID id;
	private final String name;
	private final PropertyMap properties = new PropertyMap();

	public GameProfile(UUID id, String name){
		// Unlike authlib, which also rejects a whitespace-only name with a null id, this stub
		// checks only for an empty one.
		if(id == null && (name == null || name.isEmpty())){
			throw new IllegalArgumentException("Name and ID cannot both be blank");
		}
		this.id = id;
		this.name = name;
	}

	public UUID getId(){
		return this.id;
	}

	public String getName(){
		return this.name;
	}

	public PropertyMap getProperties(){
		return this.properties;
	}

	@Override
	public boolean equals(Object object){
		if(this == object){
			return true;
		}
		if(!(object instanceof GameProfile other)){
			return false;
		}
		return java.util.Objects.equals(this.id, other.id) && java.util.Objects.equals(this.name, other.name);
	}

	@Override
	public int hashCode(){
		return java.util.Objects.hash(this.id, this.name);
	}

	@Override
	public String toString(){
		return "GameProfile{id=" + this.id + ", name=" + this.name + ", properties=" + this.properties + "}";
	}
}
