// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * Sets or removes a score. Fields: strings[0] score name, [1] objective name; integers[0] value; scoreboardActions[0] action.
 */
public class WrapperPlayServerScoreboardScore extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SCOREBOARD_SCORE;

	public WrapperPlayServerScoreboardScore() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerScoreboardScore(PacketContainer packet) {
		super(packet, TYPE);
	}

	public String getScoreName() {
		return handle.getStrings().read(0);
	}

	public void setScoreName(String value) {
		handle.getStrings().write(0, value);
	}

	public String getObjectiveName() {
		return handle.getStrings().read(1);
	}

	public void setObjectiveName(String value) {
		handle.getStrings().write(1, value);
	}

	public int getValue() {
		return handle.getIntegers().read(0);
	}

	public void setValue(int value) {
		handle.getIntegers().write(0, value);
	}

	public EnumWrappers.ScoreboardAction getScoreboardAction() {
		return handle.getScoreboardActions().read(0);
	}

	public void setScoreboardAction(EnumWrappers.ScoreboardAction value) {
		handle.getScoreboardActions().write(0, value);
	}
}
