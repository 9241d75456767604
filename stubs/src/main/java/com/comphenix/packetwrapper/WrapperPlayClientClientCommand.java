// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * Client command (respawn, statistics, inventory opened). Fields: clientCommands[0] action.
 */
public class WrapperPlayClientClientCommand extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Client.CLIENT_COMMAND;

	public WrapperPlayClientClientCommand() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayClientClientCommand(PacketContainer packet) {
		super(packet, TYPE);
	}

	public EnumWrappers.ClientCommand getAction() {
		return handle.getClientCommands().read(0);
	}

	public void setAction(EnumWrappers.ClientCommand value) {
		handle.getClientCommands().write(0, value);
	}
}
