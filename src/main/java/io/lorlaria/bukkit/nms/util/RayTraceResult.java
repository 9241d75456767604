/*
 * Holds the outcome of BoundingBox.rayTrace, the hit point and its distance from the ray's start,
 * both fixed at construction; the vector itself stays mutable through getHitPosition.
 */
package io.lorlaria.bukkit.nms.util;

import org.bukkit.util.Vector;

/**
 * Where a ray met a box, and how far along the ray that point is.
 */
public class RayTraceResult{

	private final Vector hitPosition;
	private final double distance;

	public RayTraceResult(Vector hitPosition, double distance){
		this.hitPosition = hitPosition;
		this.distance = distance;
	}

	/**
	 * The hit point itself, not a copy.
	 */
	public Vector getHitPosition(){
		return hitPosition;
	}

	public double getDistance(){
		return distance;
	}

	@Override
	public String toString(){
		return "RayTraceResult(hitPosition=" + hitPosition + ", distance=" + distance + ")";
	}

}
