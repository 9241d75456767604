// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Entity animation (swing arm, damage ...). Fields: integers[0] entity id, [1] animation.
 */
public class WrapperPlayServerAnimation extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.ANIMATION;

	public WrapperPlayServerAnimation() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerAnimation(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getEntityID() {
		return handle.getIntegers().read(0);
	}

	public void setEntityID(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getAnimation() {
		return handle.getIntegers().read(1);
	}

	public void setAnimation(int value) {
		handle.getIntegers().write(1, value);
	}
}
