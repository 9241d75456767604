/*
 * Base player operations; every method except setPlayerHeldSlot throws
 * UnsupportedOperationException, and NMS.init loads the versioned subclass that overrides them.
 */
package io.lorlaria.bukkit.nms;

import com.comphenix.packetwrapper.WrapperPlayServerHeldItemSlot;
import com.google.common.collect.Multimap;
import com.mojang.authlib.properties.Property;

import org.bukkit.entity.Player;

public class PlayerAccess {

	public Multimap<String, Property> getProfileProperties(Player player){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public void decreaseNoDamageTicks(Player player){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public void setPlayerHeldSlot(Player player, int slot){
		// Builds a held-slot packet wrapper and routes it through sendPacket, so this works only
		// when a subclass overrides sendPacket.
		final WrapperPlayServerHeldItemSlot packet = new WrapperPlayServerHeldItemSlot();
		packet.setSlot(slot);
		sendPacket(player, packet);
	}

	public void sendPacket(Player player, Object packet){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	public int getPing(Player player){
		throw new UnsupportedOperationException("Not implemented yet!");
	}

}
