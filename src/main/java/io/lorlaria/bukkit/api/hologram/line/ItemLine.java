/*
 * Hologram line that shows an ItemStack through an item hologram fake entity. The small flag picks
 * the entity size, HALF or MEDIUM, along with its vertical offset and its line height.
 */
package io.lorlaria.bukkit.api.hologram.line;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.defaults.ItemHologramFakeEntity;
import io.lorlaria.bukkit.api.hologram.Hologram;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemLine extends Line<ItemHologramFakeEntity> {

	private final ItemStack itemStack;
	private final boolean   small;

	public ItemLine(final ItemStack itemStack) {
		this(itemStack, false);
	}

	public ItemLine(final ItemStack itemStack, boolean small) {
		this.itemStack = itemStack;
		this.small = small;
	}

	public ItemLine(final Material material) {
		this(material, false);
	}

	public ItemLine(final Material material, boolean small) {
		this.itemStack = new ItemStack(material);
		this.small = small;
	}

	@Override
	public void create(Hologram hologram, Location location) {
		// The entity must be assigned before super.create, because Line.create reads fakeEntity to
		// attach the handlers; the spawn point is raised 0.25 blocks when small and 0.4 otherwise.
		this.fakeEntity = HAPI.getEffectManager()
							  .getFakeEntityManager()
							  .spawnItemHologram(location.clone()
														 .add(0, this.small ? 0.25 : 0.4, 0), this.small ? ItemHologramFakeEntity.Size.HALF : ItemHologramFakeEntity.Size.MEDIUM, this.itemStack);
		super.create(hologram, location);
	}

	@Override
	public void remove() {
		super.remove();
	}

	@Override
	public void teleport(Location location) {
		// Same offset above the slot as in create().
		this.fakeEntity.teleport(location.clone().add(0, this.small ? 0.25 : 0.4, 0));
	}

	@Override
	public double getLineHeight() {
		// Hologram stacks lines upward from the bottom by these values, so a small item takes 0.5
		// blocks and a normal one 0.75.
		return this.small ? 0.5D : 0.75D;
	}
}
