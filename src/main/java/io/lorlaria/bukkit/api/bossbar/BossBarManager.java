/*
 * Creates boss bars from plain or i18n text, where the three-argument overload takes no progress,
 * and returns a set of bars.
 */
package io.lorlaria.bukkit.api.bossbar;

import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.Set;

public interface BossBarManager {
	BossBar createBossBar(
		String text,
		float progress,
		BarColor color,
		BarStyle style
	);

	BossBar createBossBar(
		I18nStringMessageType text,
		float progress,
		BarColor color,
		BarStyle style
	);

	BossBar createBossBar(
		I18nStringMessageType text,
		BarColor color,
		BarStyle style
	);

	Set<BossBar> getBossBars();
}
