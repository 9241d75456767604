// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Meta of POTION: the custom effects, at most one per effect type. */
public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {

	private ArrayList<PotionEffect> customEffects = new ArrayList<>();

	@Override
	public boolean hasCustomEffects() {
		return !customEffects.isEmpty();
	}

	@Override
	public List<PotionEffect> getCustomEffects() {
		return Collections.unmodifiableList(new ArrayList<>(customEffects));
	}

	@Override
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		if (effect == null) throw new IllegalArgumentException("Potion effect must not be null");
		int index = indexOf(effect.getType());
		if (index < 0) {
			customEffects.add(effect);
			return true;
		}
		if (!overwrite || customEffects.get(index).equals(effect)) {
			return false;
		}
		customEffects.set(index, effect);
		return true;
	}

	@Override
	public boolean removeCustomEffect(PotionEffectType type) {
		// A null type makes this return false in the stub; CraftBukkit throws
		// IllegalArgumentException for it.
		Iterator<PotionEffect> it = customEffects.iterator();
		while (it.hasNext()) {
			if (it.next().getType().equals(type)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasCustomEffect(PotionEffectType type) {
		// A null type gives false here, whereas CraftBukkit throws IllegalArgumentException.
		return indexOf(type) >= 0;
	}

	@Override
	public boolean clearCustomEffects() {
		boolean changed = !customEffects.isEmpty();
		customEffects.clear();
		return changed;
	}

	private int indexOf(PotionEffectType type) {
		for (int i = 0; i < customEffects.size(); i++) {
			if (customEffects.get(i).getType().equals(type)) return i;
		}
		return -1;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && customEffects.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public CraftMetaPotion clone() {
		CraftMetaPotion copy = (CraftMetaPotion) super.clone();
		copy.customEffects = (ArrayList<PotionEffect>) customEffects.clone();
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && customEffects.equals(((CraftMetaPotion) obj).customEffects);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + customEffects.hashCode();
	}

	@Override
	String describeExtra() {
		return customEffects.isEmpty() ? "" : "custom-effects=" + customEffects + ", ";
	}
}
