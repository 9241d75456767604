/*
 * Detects the running server version from the CraftBukkit package name and holds one access object
 * per area, each created once by init. For each base access class, registerVersionedClass loads
 * the subclass named with the version suffix and falls back to the base class on any failure.
 * Getters return null until init has run.
 */
package io.lorlaria.bukkit.nms;

import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class NMS {

	private static NMSVersion version;

	private static PlayerAccess playerAccess;
	private static EntityAccess entityAccess;
	private static ItemAccess itemAccess;
	private static MiscAccess miscAccess;
	private static ProtocolAccess protocolAccess;

	public static void init(Logger logger){
		// init may run only once; a second call throws before any access object is replaced.
		if(version != null){
			throw new IllegalStateException();
		}

		version = getNmsVersion();

		logger.info("[NativeNMS] Register version " + version);

		playerAccess = registerVersionedClass(PlayerAccess.class);
		entityAccess = registerVersionedClass(EntityAccess.class);
		itemAccess = registerVersionedClass(ItemAccess.class);
		miscAccess = registerVersionedClass(MiscAccess.class);
		protocolAccess = registerVersionedClass(ProtocolAccess.class);
		protocolAccess.init();
	}

	private static NMSVersion getNmsVersion(){
		// A server class in package org.bukkit.craftbukkit.v1_8_R3 yields segment 3, "v1_8_R3",
		// which maps to MC1_8.
		final String packageVersion = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
		return NMSVersion.getByPackage(packageVersion);
	}

	@SuppressWarnings("unchecked")
	public static <T> T registerVersionedClass(Class<?> defaultClass, Object... arguments){
		try{
			// Needs version set first: with MC1_8, EntityAccess becomes EntityAccess1_8, and for
			// UNKNOWN the suffix is empty, so the base class itself is loaded.
			final Class<?> versionnedClass = Class.forName(defaultClass.getName() + version.getVersion());
			if(arguments.length == 0){
				return (T)versionnedClass.newInstance();
			}else{
				final Class<?>[] parametersClass = new Class[arguments.length];
				for(int i = 0; i < arguments.length; i++){
					parametersClass[i] = arguments[i].getClass();
				}

				return (T)versionnedClass.getConstructor(parametersClass).newInstance(arguments);
			}
		}catch(Throwable throwable){
			System.err.println("Unable to register " + defaultClass.getName() + " access!");
			throwable.printStackTrace();
			try{
				return (T)defaultClass.newInstance();
			}catch(Throwable throwable1){
				throw new RuntimeException(throwable1);
			}
		}
	}

	public static NMSVersion getVersion(){
		return version;
	}

	public static PlayerAccess getPlayerAccess(){
		return playerAccess;
	}

	public static EntityAccess getEntityAccess(){
		return entityAccess;
	}

	public static ItemAccess getItemAccess(){
		return itemAccess;
	}

	public static MiscAccess getMiscAccess(){
		return miscAccess;
	}

	public static ProtocolAccess getProtocolAccess(){
		return protocolAccess;
	}

}
