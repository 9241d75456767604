/*
 * Models a vertical triangular prism: three corners in one world form a triangle on the X/Z plane,
 * extended over their Y range. The constructor derives an inclusive bounding box. The contains
 * methods, equals and hashCode use only that box, while iteration also keeps only columns inside
 * or on the triangle and caches the result.
 */
package io.lorlaria.bukkit.api.block.area;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.block.BlockLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockTriangleCuboid implements BlockArea, Cloneable {
	private final BlockLocation pos1, pos2, pos3;
	/**
	 * Bounding box, each axis the min or max of the three corners.
	 */
	private BlockLocation posMin, posMax;
	private Collection<Block> contentCache;

	public BlockTriangleCuboid(BlockLocation pos1, BlockLocation pos2, BlockLocation pos3) {
		Preconditions.checkNotNull(pos1);
		Preconditions.checkNotNull(pos2);
		Preconditions.checkNotNull(pos3);
		Preconditions.checkArgument(pos1.getWorld() == pos2.getWorld() && pos2.getWorld() == pos3.getWorld(), "pos1, pos2 and pos3 must have same world!");

		this.pos1 = pos1.clone();
		this.pos2 = pos2.clone();
		this.pos3 = pos3.clone();

		// Started from corner clones because posMin later supplies the world for isWorld and
		// getBlockAt; e.g. X values 5, 2, 9 give posMin x 2 and posMax x 9.
		posMin = pos1.clone();
		posMax = pos2.clone();

		posMin.setX(Math.min(pos1.getX(), Math.min(pos2.getX(), pos3.getX())));
		posMin.setY(Math.min(pos1.getY(), Math.min(pos2.getY(), pos3.getY())));
		posMin.setZ(Math.min(pos1.getZ(), Math.min(pos2.getZ(), pos3.getZ())));

		posMax.setX(Math.max(pos1.getX(), Math.max(pos2.getX(), pos3.getX())));
		posMax.setY(Math.max(pos1.getY(), Math.max(pos2.getY(), pos3.getY())));
		posMax.setZ(Math.max(pos1.getZ(), Math.max(pos2.getZ(), pos3.getZ())));
	}

	@Override
	public boolean contains(Block block) {
		// Box and world test only, so a block in the box but outside the triangle returns true.
		return  block.getX() >= posMin.getX() &&
				block.getX() <= posMax.getX() &&
				block.getY() >= posMin.getY() &&
				block.getY() <= posMax.getY() &&
				block.getZ() >= posMin.getZ() &&
				block.getZ() <= posMax.getZ() &&
				posMin.isWorld(block.getWorld());
	}

	@Override
	public boolean contains(Location location) {
		return 	location.getBlockX() >= posMin.getX() &&
				location.getBlockX() <= posMax.getX() &&
				location.getBlockY() >= posMin.getY() &&
				location.getBlockY() <= posMax.getY() &&
				location.getBlockZ() >= posMin.getZ() &&
				location.getBlockZ() <= posMax.getZ() &&
				posMin.isWorld(location.getWorld());
	}

	@Override
	public Iterator<Block> iterator() {
		// Built on the first call only; later iterators share the same unmodifiable collection.
		if(contentCache == null) {
			contentCache = new ArrayList<>();

			for(int x = posMin.getX ();x <= posMax.getX();x++) {
				for(int z = posMin.getZ ();z <= posMax.getZ();z++) {
					// Y does not affect the test, so a passing column is kept at every height from
					// posMin to posMax.
					for(int y = posMin.getY ();y <= posMax.getY();y++) {
						// Point-in-triangle test on the X/Z plane using the sign of each edge
						double d1, d2, d3;
						boolean hasNeg, hasPos;

						// These are edge cross products, and the column is kept unless their signs
						// are mixed, so edges count as inside. With corners (0,0),(4,0),(0,4),
						// column (1,1) gives 4, 8, 4 and is kept; (3,3) gives 12, -8, 12 and is
						// dropped.
						d1 = (x - pos2.getX()) * (pos1.getZ() - pos2.getZ()) - (pos1.getX() - pos2.getX()) * (z - pos2.getZ());
						d2 = (x - pos3.getX()) * (pos2.getZ() - pos3.getZ()) - (pos2.getX() - pos3.getX()) * (z - pos3.getZ());
						d3 = (x - pos1.getX()) * (pos3.getZ() - pos1.getZ()) - (pos3.getX() - pos1.getX()) * (z - pos1.getZ());

						hasNeg = (d1 < 0) || (d2 < 0) || (d3 < 0);
						hasPos = (d1 > 0) || (d2 > 0) || (d3 > 0);

						if(!(hasNeg && hasPos)) contentCache.add(posMin.getWorld().getBlockAt(x, y, z));
					}
				}
			}

			contentCache = Collections.unmodifiableCollection(contentCache);
		}

		return contentCache.iterator();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o == null || getClass() != o.getClass()) return false;

		BlockTriangleCuboid blocks = (BlockTriangleCuboid) o;

		// Only the box is compared, so differently ordered or different corners with the same box
		// are equal.
		return posMin.equals(blocks.posMin) && posMax.equals(blocks.posMax);
	}

	@Override
	public int hashCode() {
		int result = posMin.hashCode();
		result = 31 * result + posMax.hashCode();

		return result;
	}

	@Override
	public BlockTriangleCuboid clone() {
		try {
			// pos1..pos3 stay shared as final fields; the box is cloned and the cache cleared so
			// the copy rebuilds it.
			BlockTriangleCuboid cuboid = (BlockTriangleCuboid) super.clone();
			cuboid.posMin = posMin.clone();
			cuboid.posMax = posMax.clone();
			cuboid.contentCache = null;

			return cuboid;
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "BlockTriangleCuboid(pos1=" + this.pos1 + ", pos2=" + this.pos2 + ", pos3=" + this.pos3 + ", posMin=" + this.posMin + ", posMax=" + this.posMax + ", contentCache=" + this.contentCache + ")";
	}
}
