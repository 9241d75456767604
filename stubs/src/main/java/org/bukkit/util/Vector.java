// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Unlike Bukkit's Vector, this stub does not implement ConfigurationSerializable, so it cannot be
 * saved to or read from a configuration. It also lacks getMidpoint, isInAABB, isInSphere,
 * getMinimum, getMaximum, getRandom and the float setters that Bukkit's Vector has.
 */
public class Vector implements Cloneable {

	private static final double EPSILON = 0.000001;

	protected double x;
	protected double y;
	protected double z;

	public Vector() {
		this(0, 0, 0);
	}

	public Vector(int x, int y, int z) {
		this((double) x, (double) y, (double) z);
	}

	public Vector(float x, float y, float z) {
		this((double) x, (double) y, (double) z);
	}

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return NumberConversions.floor(x); }
	public int getBlockY() { return NumberConversions.floor(y); }
	public int getBlockZ() { return NumberConversions.floor(z); }
	public Vector setX(double x) { this.x = x; return this; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector setZ(double z) { this.z = z; return this; }
	public Vector setX(int x) { return setX((double) x); }
	public Vector setY(int y) { return setY((double) y); }
	public Vector setZ(int z) { return setZ((double) z); }

	public Vector add(Vector vec) { x += vec.x; y += vec.y; z += vec.z; return this; }
	public Vector subtract(Vector vec) { x -= vec.x; y -= vec.y; z -= vec.z; return this; }
	public Vector multiply(Vector vec) { x *= vec.x; y *= vec.y; z *= vec.z; return this; }
	public Vector divide(Vector vec) { x /= vec.x; y /= vec.y; z /= vec.z; return this; }
	public Vector multiply(int m) { return multiply((double) m); }
	public Vector multiply(float m) { return multiply((double) m); }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }

	public Vector copy(Vector vec) { x = vec.x; y = vec.y; z = vec.z; return this; }

	public double length() { return Math.sqrt(lengthSquared()); }
	public double lengthSquared() { return x * x + y * y + z * z; }

	public double distance(Vector o) { return Math.sqrt(distanceSquared(o)); }
	public double distanceSquared(Vector o) {
		return NumberConversions.square(x - o.x) + NumberConversions.square(y - o.y) + NumberConversions.square(z - o.z);
	}

	/** Angle between the two vectors, in radians. */
	public float angle(Vector other) {
		double dot = dot(other) / (length() * other.length());
		return (float) Math.acos(dot);
	}

	public Vector midpoint(Vector other) {
		x = (x + other.x) / 2;
		y = (y + other.y) / 2;
		z = (z + other.z) / 2;
		return this;
	}

	public double dot(Vector other) { return x * other.x + y * other.y + z * other.z; }

	public Vector crossProduct(Vector o) {
		double newX = y * o.z - o.y * z;
		double newY = z * o.x - o.z * x;
		double newZ = x * o.y - o.x * y;
		x = newX;
		y = newY;
		z = newZ;
		return this;
	}

	public Vector normalize() {
		double length = length();
		x /= length;
		y /= length;
		z /= length;
		return this;
	}

	public Vector zero() { x = 0; y = 0; z = 0; return this; }

	public Location toLocation(World world) { return new Location(world, x, y, z); }
	public Location toLocation(World world, float yaw, float pitch) { return new Location(world, x, y, z, yaw, pitch); }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Vector)) return false;
		Vector other = (Vector) obj;
		return Math.abs(x - other.x) < EPSILON && Math.abs(y - other.y) < EPSILON && Math.abs(z - other.z) < EPSILON && getClass().equals(obj.getClass());
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(x));
		hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(y));
		hash = 79 * hash + Long.hashCode(Double.doubleToLongBits(z));
		return hash;
	}

	@Override
	public Vector clone() {
		try {
			return (Vector) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
