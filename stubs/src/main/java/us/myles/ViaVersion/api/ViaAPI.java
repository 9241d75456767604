// Stand-in of ViaVersion 3, written from this project's callers.
package us.myles.ViaVersion.api;

import java.util.UUID;

import us.myles.ViaVersion.api.boss.BossBar;
import us.myles.ViaVersion.api.boss.BossColor;
import us.myles.ViaVersion.api.boss.BossStyle;

/**
 * @param <T> the platform's player type
 */
public interface ViaAPI<T> {

	/** The protocol version of the player's client (47 is 1.8). */
	int getPlayerVersion(T player);

	int getPlayerVersion(UUID uuid);

	/** A new boss bar, shown to nobody and hidden until show(). */
	BossBar<T> createBossBar(String title, float health, BossColor color, BossStyle style);
}
