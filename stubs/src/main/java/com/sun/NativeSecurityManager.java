// Stand-in of the server fork's NativeSecurityManager, written from this project's callers.
package com.sun;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Sorts class loaders into trusted ("allowed") and untrusted ("restricted") ones, and has a high
 * security mode that the plugin turns on while it loads addons. The stand-in only keeps this state.
 */
public class NativeSecurityManager {

	private final Set<ClassLoader> allowedLoaders = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	private final Set<ClassLoader> restrictedLoaders = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	private volatile boolean highSecurity;

	public void addAllowedLoader(ClassLoader loader){
		this.allowedLoaders.add(loader);
	}

	public void addRestrictedLoader(ClassLoader loader){
		this.restrictedLoaders.add(loader);
	}

	public void setHighSecurity(boolean highSecurity){
		this.highSecurity = highSecurity;
	}

	public boolean isHighSecurity(){
		return this.highSecurity;
	}

	public boolean isAllowedLoader(ClassLoader loader){
		return this.allowedLoaders.contains(loader);
	}

	public boolean isRestrictedLoader(ClassLoader loader){
		return this.restrictedLoaders.contains(loader);
	}
}
