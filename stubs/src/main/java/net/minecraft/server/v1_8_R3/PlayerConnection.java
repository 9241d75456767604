// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

/**
 * The network side of a player. Packets sent here go through ProtocolLib's sendServerPacket, so
 * they pass its listeners and are recorded like any other server packet.
 */
public class PlayerConnection {

	public final EntityPlayer player;

	public PlayerConnection(EntityPlayer player){
		this.player = player;
	}

	public void sendPacket(Packet<?> packet){
		if(packet == null){
			return;
		}
		final PacketContainer container = PacketContainer.fromPacket(packet);
		try{
			// The server hands packets to its network manager directly; ProtocolLib is not called
			// here.
			ProtocolLibrary.getProtocolManager().sendServerPacket(this.player.getBukkitEntity(), container);
		}catch(RuntimeException e){
			throw e;
		}catch(Exception e){
			throw new RuntimeException("Unable to send packet " + packet, e);
		}
	}
}
