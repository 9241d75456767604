// Stand-in of the JLine copy bundled in CraftBukkit, written from this project's callers.
package org.bukkit.craftbukkit.libs.jline.internal;

public final class Preconditions {

	private Preconditions(){
	}

	/** Returns the reference, or throws NullPointerException if it is null. */
	public static <T> T checkNotNull(T reference){
		if(reference == null){
			throw new NullPointerException();
		}
		return reference;
	}
}
