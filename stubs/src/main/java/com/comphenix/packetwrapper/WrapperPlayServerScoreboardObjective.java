// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Creates (0), removes (1) or updates (2) an objective. Fields: strings[0] name, [1] display name, [2] health display; integers[0] mode.
 */
public class WrapperPlayServerScoreboardObjective extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SCOREBOARD_OBJECTIVE;

	public WrapperPlayServerScoreboardObjective() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerScoreboardObjective(PacketContainer packet) {
		super(packet, TYPE);
	}

	public String getName() {
		return handle.getStrings().read(0);
	}

	public void setName(String value) {
		handle.getStrings().write(0, value);
	}

	public String getDisplayName() {
		return handle.getStrings().read(1);
	}

	public void setDisplayName(String value) {
		handle.getStrings().write(1, value);
	}

	public String getHealthDisplay() {
		return handle.getStrings().read(2);
	}

	public void setHealthDisplay(String value) {
		handle.getStrings().write(2, value);
	}

	public int getMode() {
		return handle.getIntegers().read(0);
	}

	public void setMode(int value) {
		handle.getIntegers().write(0, value);
	}
}
