// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface PotionMeta extends ItemMeta {

	boolean hasCustomEffects();

	List<PotionEffect> getCustomEffects();

	/** Adds the effect; an effect of the same type is replaced only when overwrite is true. */
	boolean addCustomEffect(PotionEffect effect, boolean overwrite);

	boolean removeCustomEffect(PotionEffectType type);

	boolean hasCustomEffect(PotionEffectType type);

	boolean clearCustomEffects();

	@Override
	PotionMeta clone();
}
