// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Team create (0), remove (1), update (2), add players (3), remove players (4). Fields: strings[0] name, [1] display name, [2] prefix, [3] suffix, [4] name tag visibility; integers[0] color, [1] mode, [2] pack option data; Collection[0] players.
 */
public class WrapperPlayServerScoreboardTeam extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.SCOREBOARD_TEAM;

	public WrapperPlayServerScoreboardTeam() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerScoreboardTeam(PacketContainer packet) {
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

	public String getPrefix() {
		return handle.getStrings().read(2);
	}

	public void setPrefix(String value) {
		handle.getStrings().write(2, value);
	}

	public String getSuffix() {
		return handle.getStrings().read(3);
	}

	public void setSuffix(String value) {
		handle.getStrings().write(3, value);
	}

	public String getNameTagVisibility() {
		return handle.getStrings().read(4);
	}

	public void setNameTagVisibility(String value) {
		handle.getStrings().write(4, value);
	}

	public int getColor() {
		return handle.getIntegers().read(0);
	}

	public void setColor(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getMode() {
		return handle.getIntegers().read(1);
	}

	public void setMode(int value) {
		handle.getIntegers().write(1, value);
	}

	public int getPackOptionData() {
		return handle.getIntegers().read(2);
	}

	public void setPackOptionData(int value) {
		handle.getIntegers().write(2, value);
	}

	/**
	 * The players (entries) of the team, or null when unset.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getPlayers() {
		// Returns a new list copied from the packet's collection, so changing it leaves the packet
		// as it was; PacketWrapper instead returns the packet's own collection, cast to a list.
		Collection<String> players = handle.getSpecificModifier(Collection.class).read(0);
		return players != null ? new ArrayList<>(players) : null;
	}

	public void setPlayers(List<String> players) {
		// Writes a copy of the list, so later changes to the caller's list do not reach the
		// packet; PacketWrapper writes the given list itself.
		handle.getSpecificModifier(Collection.class).write(0, players != null ? new ArrayList<>(players) : null);
	}
}
