/*
 * Represents an immutable axis-aligned box, built only through of, which sorts the corner
 * coordinates so min never exceeds max on any axis. getMin and getMax return new vectors, so
 * callers can't change the box through them. rayTrace intersects a ray with the box and returns
 * the first hit point and its distance as a RayTraceResult.
 */
package io.lorlaria.bukkit.nms.util;

import org.bukkit.util.Vector;

/**
 * Axis-aligned box given by its two opposite corners, independent of the server version.
 */
public class BoundingBox{

	private final double minX, minY, minZ;
	private final double maxX, maxY, maxZ;

	private BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ){
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	/**
	 * Box spanning two corners. The corners may be given in any order: each axis takes the smaller
	 * value as minimum and the larger as maximum.
	 */
	public static BoundingBox of(Vector corner1, Vector corner2){
		return new BoundingBox(
				Math.min(corner1.getX(), corner2.getX()),
				Math.min(corner1.getY(), corner2.getY()),
				Math.min(corner1.getZ(), corner2.getZ()),
				Math.max(corner1.getX(), corner2.getX()),
				Math.max(corner1.getY(), corner2.getY()),
				Math.max(corner1.getZ(), corner2.getZ()));
	}

	public Vector getMin(){
		return new Vector(minX, minY, minZ);
	}

	public Vector getMax(){
		return new Vector(maxX, maxY, maxZ);
	}

	/**
	 * Casts a ray from start along direction (any non-zero length; only its direction counts) and
	 * returns where it first meets this box, or null if it misses or meets it farther than
	 * maxDistance. A ray starting inside the box hits at its start, at distance 0.
	 * <p>
	 * Slab method: on each axis the ray is inside the box between two parameters, and it meets the
	 * box if the three intervals overlap.
	 */
	public RayTraceResult rayTrace(Vector start, Vector direction, double maxDistance){
		if(maxDistance < 0){
			return null;
		}

		// The direction is normalized so that the parameter t along the ray equals the distance
		// travelled; a NaN component makes the length NaN and is rejected like a zero vector.
		final double length = Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY() + direction.getZ() * direction.getZ());
		if(length == 0 || Double.isNaN(length)){
			throw new IllegalArgumentException("Direction can't be a zero vector!");
		}

		final double[] origin = {start.getX(), start.getY(), start.getZ()};
		final double[] dir = {direction.getX() / length, direction.getY() / length, direction.getZ() / length};
		final double[] min = {minX, minY, minZ};
		final double[] max = {maxX, maxY, maxZ};

		double tEnter = Double.NEGATIVE_INFINITY;
		double tExit = Double.POSITIVE_INFINITY;

		for(int axis = 0; axis < 3; axis++){
			if(dir[axis] == 0){
				// Parallel to this slab: the ray never enters it unless it already lies within.
				if(origin[axis] < min[axis] || origin[axis] > max[axis]){
					return null;
				}
				continue;
			}

			// These are the parameters where the ray crosses the two planes of this axis; with a
			// negative direction component t1 comes out larger, hence the swap.
			double t1 = (min[axis] - origin[axis]) / dir[axis];
			double t2 = (max[axis] - origin[axis]) / dir[axis];
			if(t1 > t2){
				final double swap = t1;
				t1 = t2;
				t2 = swap;
			}

			// For example, origin (0,0,0), direction (1,0,0) and a box with x from 2 to 4 and y, z
			// from -1 to 1: the x axis gives [2,4], y and z are parallel and inside, so the ray
			// enters at 2 and exits at 4, giving a hit at (2,0,0).
			tEnter = Math.max(tEnter, t1);
			tExit = Math.min(tExit, t2);

			if(tEnter > tExit){
				return null;
			}
		}

		// The box is behind the ray.
		if(tExit < 0){
			return null;
		}

		final double distance = Math.max(tEnter, 0);
		// The clamped distance is compared inclusively, so a box exactly maxDistance away still
		// counts as a hit.
		if(distance > maxDistance){
			return null;
		}

		return new RayTraceResult(new Vector(
				origin[0] + dir[0] * distance,
				origin[1] + dir[1] * distance,
				origin[2] + dir[2] * distance), distance);
	}

	@Override
	public String toString(){
		return "BoundingBox(min=" + minX + "," + minY + "," + minZ + ", max=" + maxX + "," + maxY + "," + maxZ + ")";
	}

}
