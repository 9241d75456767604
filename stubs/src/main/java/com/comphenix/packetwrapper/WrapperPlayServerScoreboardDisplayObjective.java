// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Shows an objective in a slot (0 list, 1 sidebar, 2 below name). Fields: integers[0] position, strings[0] objective name.
 */
public class WrapperPlayServerScoreboardDisplayObjective extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE;

	public WrapperPlayServerScoreboardDisplayObjective() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerScoreboardDisplayObjective(PacketContainer packet) {
		super(packet, TYPE);
	}

	public int getPosition() {
		return handle.getIntegers().read(0);
	}

	public void setPosition(int value) {
		handle.getIntegers().write(0, value);
	}

	public String getScoreName() {
		return handle.getStrings().read(0);
	}

	public void setScoreName(String value) {
		handle.getStrings().write(0, value);
	}
}
