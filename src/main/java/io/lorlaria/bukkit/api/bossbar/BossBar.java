/*
 * Fluent contract for a boss bar covering its text (plain or i18n), progress, color, style, flags
 * and viewing players, with setters returning the bar for chaining. It adds visibility toggles and
 * destroy(), and reports players by UUID.
 */
package io.lorlaria.bukkit.api.bossbar;

import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface BossBar {
	I18nStringMessageType getText();
	BossBar setText(String text);
	BossBar setText(I18nStringMessageType text);

	float getProgress();
	BossBar setProgress(float progress);

	BarColor getBarColor();
	BossBar setColor(BarColor color);

	BarStyle getBarStyle();
	BossBar setStyle(BarStyle style);

	Set<BarFlag> getBarFlags();
	BossBar addFlag(BarFlag flag);
	BossBar removeFlag(BarFlag flag);

	BossBar addPlayer(Player player);
	BossBar addPlayers(Player... players);
	BossBar removePlayer(Player player);
	BossBar removeAll();
	Set<UUID> getPlayers();

	BossBar show();
	BossBar hide();
	boolean isVisible();

	void destroy();
}
