/*
 * Implements the player operations by casting to CraftPlayer and reading or changing the
 * server-side EntityPlayer handle. Profile properties come from the authlib PropertyMap's delegate
 * method, which a static block looks up once by reflection and makes accessible.
 */
package io.lorlaria.bukkit.nms;

import com.comphenix.packetwrapper.AbstractPacket;
import com.google.common.collect.Multimap;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.Packet;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerAccess1_8 extends PlayerAccess{

	private static final Method propertyMapDelegateMethod;

	static{
		try{
			propertyMapDelegateMethod = PropertyMap.class.getDeclaredMethod("delegate");
			propertyMapDelegateMethod.setAccessible(true);
		}catch(NoSuchMethodException e){
			throw new RuntimeException(e);
		}
	}

	private EntityPlayer getNmsPlayer(Player player){
		return ((CraftPlayer)player).getHandle();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Multimap<String, Property> getProfileProperties(Player player){
		try{
			final EntityPlayer nmsPlayer = getNmsPlayer(player);
			return (Multimap<String, Property>)propertyMapDelegateMethod.invoke(nmsPlayer.getProfile().getProperties());
		}catch(IllegalAccessException | InvocationTargetException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void decreaseNoDamageTicks(Player player){
		final EntityPlayer nmsPlayer = getNmsPlayer(player);
		// Stops at zero: a value of 1 becomes 0 and a value of 0 is left unchanged, so this method
		// never makes the count negative.
		if(nmsPlayer.noDamageTicks > 0){
			nmsPlayer.noDamageTicks--;
		}
	}

	@Override
	public void sendPacket(Player player, Object packet){
		if(packet == null){
			return;
		}

		// Wrapper packets send themselves; anything else must be a server Packet, or the cast
		// throws ClassCastException.
		if(packet instanceof AbstractPacket){
			((AbstractPacket)packet).sendPacket(player);
		}else{
			final EntityPlayer nmsPlayer = getNmsPlayer(player);
			nmsPlayer.playerConnection.sendPacket((Packet<?>)packet);
		}
	}

	@Override
	public int getPing(Player player){
		final EntityPlayer nmsPlayer = getNmsPlayer(player);
		// Returns the ping value already stored on the server handle; nothing is measured here.
		return nmsPlayer.ping;
	}
}
