// Stand-in of PacketWrapper (ProtocolLib packet wrappers), written from this project's callers.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * World border change. Fields: worldBorderActions[0] action; doubles[0] center x, [1] center z, [2] old radius, [3] radius; longs[0] speed; integers[0] portal teleport boundary, [1] warning time, [2] warning distance.
 */
public class WrapperPlayServerWorldBorder extends AbstractPacket {

	public static final PacketType TYPE = PacketType.Play.Server.WORLD_BORDER;

	public WrapperPlayServerWorldBorder() {
		super(new PacketContainer(TYPE), TYPE);
	}

	public WrapperPlayServerWorldBorder(PacketContainer packet) {
		super(packet, TYPE);
	}

	public EnumWrappers.WorldBorderAction getAction() {
		return handle.getWorldBorderActions().read(0);
	}

	public void setAction(EnumWrappers.WorldBorderAction value) {
		handle.getWorldBorderActions().write(0, value);
	}

	public double getCenterX() {
		return handle.getDoubles().read(0);
	}

	public void setCenterX(double value) {
		handle.getDoubles().write(0, value);
	}

	public double getCenterZ() {
		return handle.getDoubles().read(1);
	}

	public void setCenterZ(double value) {
		handle.getDoubles().write(1, value);
	}

	public double getOldRadius() {
		return handle.getDoubles().read(2);
	}

	public void setOldRadius(double value) {
		handle.getDoubles().write(2, value);
	}

	public double getRadius() {
		return handle.getDoubles().read(3);
	}

	public void setRadius(double value) {
		handle.getDoubles().write(3, value);
	}

	public long getSpeed() {
		return handle.getLongs().read(0);
	}

	public void setSpeed(long value) {
		handle.getLongs().write(0, value);
	}

	public int getPortalTeleportBoundary() {
		return handle.getIntegers().read(0);
	}

	public void setPortalTeleportBoundary(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getWarningTime() {
		return handle.getIntegers().read(1);
	}

	public void setWarningTime(int value) {
		handle.getIntegers().write(1, value);
	}

	public int getWarningDistance() {
		return handle.getIntegers().read(2);
	}

	public void setWarningDistance(int value) {
		handle.getIntegers().write(2, value);
	}
}
