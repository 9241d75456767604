// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

/**
 * An immutable block coordinate.
 */
public class BlockPosition {

	protected final int x;
	protected final int y;
	protected final int z;

	public BlockPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BlockPosition other && other.x == x && other.y == y && other.z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "BlockPosition [x=" + x + ", y=" + y + ", z=" + z + "]";
	}
}
