// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.inventory.meta.FireworkMeta;

/** Meta of FIREWORK: the explosion effects and the flight power (0-128). */
public class CraftMetaFirework extends CraftMetaItem implements FireworkMeta {

	private ArrayList<FireworkEffect> effects = new ArrayList<>();
	private int power;

	@Override
	public void addEffect(FireworkEffect effect) {
		if (effect == null) throw new IllegalArgumentException("Effect cannot be null");
		effects.add(effect);
	}

	@Override
	public void addEffects(FireworkEffect... effects) {
		for (FireworkEffect effect : effects) addEffect(effect);
	}

	@Override
	public List<FireworkEffect> getEffects() {
		return Collections.unmodifiableList(new ArrayList<>(effects));
	}

	@Override
	public int getEffectsSize() {
		return effects.size();
	}

	@Override
	public void removeEffect(int index) {
		effects.remove(index);
	}

	@Override
	public void clearEffects() {
		effects.clear();
	}

	@Override
	public boolean hasEffects() {
		return !effects.isEmpty();
	}

	@Override
	public int getPower() {
		return power;
	}

	@Override
	public void setPower(int power) {
		// This stub accepts 128, while CraftBukkit rejects any power above 127.
		if (power < 0 || power > 128) throw new IllegalArgumentException("Power must be between 0 and 128, not " + power);
		this.power = power;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && effects.isEmpty() && power == 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public CraftMetaFirework clone() {
		CraftMetaFirework copy = (CraftMetaFirework) super.clone();
		copy.effects = (ArrayList<FireworkEffect>) effects.clone();
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) return false;
		CraftMetaFirework that = (CraftMetaFirework) obj;
		return power == that.power && effects.equals(that.effects);
	}

	@Override
	public int hashCode() {
		return 31 * (31 * super.hashCode() + effects.hashCode()) + power;
	}

	@Override
	String describeExtra() {
		return (effects.isEmpty() ? "" : "effects=" + effects + ", ") + (power == 0 ? "" : "power=" + power + ", ");
	}
}
