/*
 * Fills in the 1.8_R3 server's side of the protocol access by giving bodies to the base-class
 * methods that throw. Equipment and metadata use ProtocolLib wrappers, while particles and sounds
 * are built directly as server packets. Callers therefore receive either a wrapper or a raw server
 * packet as Object, depending on the method.
 */
package io.lorlaria.bukkit.nms;

import com.comphenix.packetwrapper.WrapperPlayServerEntityEquipment;
import com.comphenix.packetwrapper.WrapperPlayServerEntityMetadata;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.EntityItem;
import net.minecraft.server.v1_8_R3.EntityPotion;
import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ProtocolAccess1_8 extends ProtocolAccess {
	
	@Override
	protected void init() {
		
		try
		  {
		    // Class.forName loads and initializes EntityItem and EntityPotion during init. A
		    // failure is printed, and init still returns normally.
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
		
		// A squaredRadius above 65536 (256 squared) sets the constructor's boolean flag to true.
		// The numeric type is resolved through EnumParticle.a.
		return new PacketPlayOutWorldParticles(EnumParticle.a(type), squaredRadius > 65536, x, y, z, offsetX, offsetY, offsetZ, speed, count, data);
	}

	/**
	 * A 1.8 client draws a burning entity at full brightness, so the on-fire flag (0x01) is added
	 * to the flags at index 0 when the packet carries them. The entries are replaced, not changed:
	 * they are the entity's own watcher objects.
	 */
	@Override
	public void fixEntityMetadataBrightness(Object entityMetadataPacket) {
		
		final WrapperPlayServerEntityMetadata packet = (WrapperPlayServerEntityMetadata) entityMetadataPacket;
		// Copies into a new ArrayList so that set() works whatever kind of list getMetadata
		// returns. For example, a flags byte of 0x20 becomes 0x21, while entries at other indexes
		// or with non-Byte values pass through unchanged.
		final List<WrappedWatchableObject> metadata = new ArrayList<>(packet.getMetadata());
		for (int i = 0; i < metadata.size(); i++) {
			final WrappedWatchableObject object = metadata.get(i);
			if (object != null && object.getIndex() == 0 && object.getValue() instanceof Byte) {
				metadata.set(i, new WrappedWatchableObject(0, (byte) ((Byte) object.getValue() | 0x01)));
			}
		}
		packet.setMetadata(metadata);
	}

	@Override
	public Object createPlayServerEntityEquipmentPacket(int entityId, int slotPos, ItemStack itemStack) {
		
		WrapperPlayServerEntityEquipment packet = new WrapperPlayServerEntityEquipment();
		packet.setEntityID(entityId);
		// slotPos indexes EnumWrappers.ItemSlot in declaration order; a value outside that range
		// throws ArrayIndexOutOfBoundsException.
		packet.setSlot(EnumWrappers.ItemSlot.values()[slotPos]);
		packet.setItem(itemStack);
		return packet;
	}
	
	@Override
	public Object createPlayServerNamedSoundEffectPacket(Location loc, String sound, float volume, float pitch) {
		// The sound name and coordinates go straight to the server packet's constructor, and the
		// packet is returned without a wrapper.
		return new PacketPlayOutNamedSoundEffect(sound, loc.getX(), loc.getY(), loc.getZ(), volume, pitch);
	}
}
