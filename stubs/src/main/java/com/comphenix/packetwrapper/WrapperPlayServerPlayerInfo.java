// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import java.util.List;

/**
 * Player list (tab) entries. Fields: playerInfoActions[0] action, playerInfoDataLists[0] entries.
 */
public class WrapperPlayServerPlayerInfo extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.PLAYER_INFO;

	public WrapperPlayServerPlayerInfo() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerPlayerInfo(PacketContainer packet) {
		super(packet, TYPE);
	}

	public EnumWrappers.PlayerInfoAction getAction() {
		return handle.getPlayerInfoAction().read(0);
	}

	public void setAction(EnumWrappers.PlayerInfoAction value) {
		handle.getPlayerInfoAction().write(0, value);
	}

	public List<PlayerInfoData> getData() {
		return handle.getPlayerInfoDataLists().read(0);
	}

	public void setData(List<PlayerInfoData> value) {
		handle.getPlayerInfoDataLists().write(0, value);
	}
}
