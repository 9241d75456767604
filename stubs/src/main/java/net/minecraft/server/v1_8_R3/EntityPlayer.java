// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

import org.bukkit.entity.Player;

/**
 * A connected player. It is built with its Bukkit player (the CraftPlayer) and makes its own
 * PlayerConnection.
 */
public class EntityPlayer extends EntityHuman {

	public final PlayerConnection playerConnection;
	public int ping;

	public EntityPlayer(World world, GameProfile profile, Player bukkitEntity){
		super(world, profile);
		this.bukkitEntity = bukkitEntity;
		// The server sets this later, from the new PlayerConnection, not here.
		this.playerConnection = new PlayerConnection(this);
	}

	@Override
	public Player getBukkitEntity(){
		return (Player)super.getBukkitEntity();
	}
}
