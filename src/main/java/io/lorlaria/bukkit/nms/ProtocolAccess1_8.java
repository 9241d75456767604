package io.lorlaria.bukkit.nms;

import com.comphenix.packetwrapper.WrapperPlayServerEntityEquipment;
import com.comphenix.protocol.wrappers.EnumWrappers;

import net.minecraft.server.v1_8_R3.EntityItem;
import net.minecraft.server.v1_8_R3.EntityPotion;
import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ProtocolAccess1_8 extends ProtocolAccess {
	
	/**
	 * Class.forName loads and initialises both classes at this point instead of on first use. A
	 * failure is only printed and does not stop startup.
	 */
	@Override
	protected void init() {
		
		try
		  {
		    Class.forName(EntityItem.class.getName());
		    Class.forName(EntityPotion.class.getName());
		  }
		  catch (ClassNotFoundException e)
		  {
		    e.printStackTrace();
		  }
	}
	
	@Override
	public Object createParticlePacket(int type, int squaredRadius, float x, float y, float z, float offsetX,
			float offsetY, float offsetZ, float speed, int count, int[] data) {
		
		// Above 65536 (256 squared) the particle packet is flagged for long-distance display.
		return new PacketPlayOutWorldParticles(EnumParticle.a(type), squaredRadius > 65536, x, y, z, offsetX, offsetY, offsetZ, speed, count, data);
	}

	@Override
	public Object createPlayServerEntityEquipmentPacket(int entityId, int slotPos, ItemStack itemStack) {
		
		WrapperPlayServerEntityEquipment packet = new WrapperPlayServerEntityEquipment();
		packet.setEntityID(entityId);
		// slotPos is an index into the declaration order of ItemSlot. A value outside that range
		// throws ArrayIndexOutOfBoundsException.
		packet.setSlot(EnumWrappers.ItemSlot.values()[slotPos]);
		packet.setItem(itemStack);
		return packet;
	}
	
	@Override
	public Object createPlayServerNamedSoundEffectPacket(Location loc, String sound, float volume, float pitch) {
		// Unlike the base class, this returns null rather than throwing.
		return null;
	}
}
