// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.WorldBorder;

/** A world's border: centre, size (side length), damage and warning settings. */
public class CraftWorldBorder implements WorldBorder {

	/**
	 * The centre, size, damage and warning settings live only in these fields in this stub,
	 * whereas CraftBukkit reads and writes the world's own server border, whose changes are sent
	 * to players.
	 */
	private double centerX;
	private double centerZ;
	private double size;
	private double damageAmount;
	private double damageBuffer;
	private int warningTime;
	private int warningDistance;

	CraftWorldBorder() {
		reset();
	}

	@Override
	public synchronized void reset() {
		centerX = 0.0D;
		centerZ = 0.0D;
		size = 6.0E7D;
		damageAmount = 0.2D;
		damageBuffer = 5.0D;
		warningTime = 15;
		warningDistance = 5;
	}

	public synchronized double getCenterX() { return centerX; }
	public synchronized double getCenterZ() { return centerZ; }
	public synchronized void setCenter(double x, double z) { centerX = x; centerZ = z; }
	public synchronized double getSize() { return size; }
	public synchronized void setSize(double newSize) { size = Math.max(1.0D, Math.min(6.0E7D, newSize)); }
	public synchronized double getDamageAmount() { return damageAmount; }
	public synchronized void setDamageAmount(double damage) { damageAmount = damage; }
	public synchronized double getDamageBuffer() { return damageBuffer; }
	public synchronized void setDamageBuffer(double blocks) { damageBuffer = blocks; }
	public synchronized int getWarningTime() { return warningTime; }
	public synchronized void setWarningTime(int seconds) { warningTime = seconds; }
	public synchronized int getWarningDistance() { return warningDistance; }
	public synchronized void setWarningDistance(int distance) { warningDistance = distance; }
}
