// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {

	void addEffect(FireworkEffect effect);

	void addEffects(FireworkEffect... effects);

	List<FireworkEffect> getEffects();

	int getEffectsSize();

	void removeEffect(int index);

	void clearEffects();

	boolean hasEffects();

	/** Flight height, 0-128. */
	int getPower();

	void setPower(int power);

	@Override
	FireworkMeta clone();
}
