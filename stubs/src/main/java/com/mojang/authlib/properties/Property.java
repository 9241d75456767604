// Stand-in of Mojang's authlib, written from this project's callers.
package com.mojang.authlib.properties;

/**
 * A named profile property with its value and optional signature.
 */
public class Property {

	private final String name;
	private final String value;
	private final String signature;

	public Property(String name, String value){
		this(name, value, null);
	}

	public Property(String name, String value, String signature){
		this.name = name;
		this.value = value;
		this.signature = signature;
	}

	public String getName(){
		return this.name;
	}

	public String getValue(){
		return this.value;
	}

	public String getSignature(){
		return this.signature;
	}

	public boolean hasSignature(){
		return this.signature != null;
	}

	@Override
	public String toString(){
		return "Property{name=" + this.name + ", value=" + this.value + ", signature=" + this.signature + "}";
	}
}
