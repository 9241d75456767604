/*
 * Picks entries at random with chance proportional to each entry's weight, by treating the list in
 * order as back-to-back ranges of width weight. The total is summed once and handed to the private
 * picker, so a batch of draws does not re-sum the list; a total of zero or less yields null, and a
 * batch then comes back empty.
 */
package io.lorlaria.bukkit.api.util.item;

import io.lorlaria.bukkit.api.HAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightedItemStackList extends ArrayList<WeightedItemStack> {

	public WeightedItemStack getRandomStack() {
		return getRandomStack(getTotalWeight());
	}

	private WeightedItemStack getRandomStack(int totalWeight) {
		if (totalWeight <= 0) {
			return null;
		}

		int rand = HAPI.getRandom().nextInt(totalWeight);
		int pos = 0;

		for (WeightedItemStack wis : this) {
			// Example: weights 2 then 3 give a total of 5; rand 0 or 1 picks the first entry and 2
			// to 4 the second.
			if (rand >= pos && rand < pos + wis.getWeight()) {
				return wis;
			}

			pos += wis.getWeight();
		}

		return null;
	}

	public List<WeightedItemStack> getRandomStacks(int count) {
		if (count <= 0) {
			return Collections.emptyList();
		}

		int totalWeight = getTotalWeight();
		List<WeightedItemStack> wisList = new ArrayList<>(count);

		for (int i = 0; i < count; i++) {
			WeightedItemStack wis = getRandomStack(totalWeight);
			if (wis != null) {
				wisList.add(wis);
			}
		}

		return wisList;
	}

	public List<WeightedItemStack> getRandomStacks(int min, int max) {
		int count = min;
		if (max > min) {
			// nextInt excludes its bound, so count falls between min and max - 1; when max is not
			// above min it is exactly min.
			count += HAPI.getRandom().nextInt(max - min);
		}

		return getRandomStacks(count);
	}

	private int getTotalWeight() {
		int totalWeight = 0;

		for (WeightedItemStack wis : this) {
			totalWeight += wis.getWeight();
		}

		return totalWeight;
	}

}
