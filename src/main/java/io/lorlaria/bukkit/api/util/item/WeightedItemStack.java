/*
 * Pairs an item stack with a non-negative draw weight, checked once in the constructor; both
 * fields are final, so an entry never changes its weight after being built.
 */
package io.lorlaria.bukkit.api.util.item;

import org.bukkit.inventory.ItemStack;

/**
 * An item stack with its weight in a {@link WeightedItemStackList} draw. A stack of weight 3 is
 * three times as likely to be drawn as one of weight 1; a weight of 0 is never drawn.
 */
public class WeightedItemStack {

	private final ItemStack itemStack;
	private final int weight;

	public WeightedItemStack(ItemStack itemStack, int weight) {
		// Zero passes this check, giving an entry that is kept but never drawn.
		if (weight < 0) {
			throw new IllegalArgumentException("Weight can't be negative: " + weight);
		}

		this.itemStack = itemStack;
		this.weight = weight;
	}

	/**
	 * The stack held by this entry itself, not a copy.
	 */
	public ItemStack getItemStack() {
		return itemStack;
	}

	public int getWeight() {
		return weight;
	}

	@Override
	public String toString() {
		return "WeightedItemStack(itemStack=" + this.itemStack + ", weight=" + this.weight + ")";
	}
}
