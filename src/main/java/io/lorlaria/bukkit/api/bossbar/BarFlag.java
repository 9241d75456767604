/*
 * Boss bar flags, each paired with a fixed numeric id returned by getId().
 */
package io.lorlaria.bukkit.api.bossbar;

import java.beans.ConstructorProperties;

public enum BarFlag {
	DARKEN_SKY(1),
	PLAY_BOSS_MUSIC(2);

	private final int id;

	@ConstructorProperties({"id"})
	BarFlag(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
