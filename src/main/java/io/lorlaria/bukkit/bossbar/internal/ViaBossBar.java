/*
 * Mirrors every setter onto a ViaVersion boss bar so the client sees each change at once. Each
 * override first updates the inherited state and then calls the matching Via method. The
 * constructor builds the Via bar, copies the flags, adds the player by UUID and shows the bar only
 * when visible is true. Enums are converted by constant name, so each BarColor, BarStyle and
 * BarFlag constant needs a same-named Via constant, or valueOf throws IllegalArgumentException.
 */
package io.lorlaria.bukkit.bossbar.internal;

import io.lorlaria.bukkit.api.bossbar.BarColor;
import io.lorlaria.bukkit.api.bossbar.BarFlag;
import io.lorlaria.bukkit.api.bossbar.BarStyle;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.Set;

import org.bukkit.entity.Player;

import us.myles.ViaVersion.api.Via;
import us.myles.ViaVersion.api.boss.BossBar;
import us.myles.ViaVersion.api.boss.BossColor;
import us.myles.ViaVersion.api.boss.BossFlag;
import us.myles.ViaVersion.api.boss.BossStyle;

public class ViaBossBar extends InternalBossBar {

	/**
	 * Set to null by destroy; any overridden setter called afterwards would then throw
	 * NullPointerException.
	 */
	private BossBar<?> viaBossBar;

	public ViaBossBar(io.lorlaria.bukkit.api.bossbar.BossBar parentBossBar, Player player, I18nStringMessageType text, float progress,
					  BarColor bossColor, BarStyle bossStyle, Set<BarFlag> bossFlags, boolean visible) {
		super(parentBossBar, player, text, progress, bossColor, bossStyle, bossFlags, visible);

		// The title is resolved once here for the given player, and setText resolves it again on
		// each change.
		this.viaBossBar = Via.getAPI().createBossBar(getTextForPlayer(player), progress,
				BossColor.valueOf(bossColor.name()), BossStyle.valueOf(bossStyle.name()));
		for(BarFlag bossFlag : bossFlags)
			this.viaBossBar.addFlag(BossFlag.valueOf(bossFlag.name()));
		this.viaBossBar.addPlayer(player.getUniqueId());

		if(visible)
			this.viaBossBar.show();

	}

	@Override
	public void setText(I18nStringMessageType text) {
		super.setText(text);
		// Re-resolved for the stored player because the Via bar takes a plain string, not the i18n
		// message.
		viaBossBar.setTitle(getTextForPlayer(player));
	}

	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
		viaBossBar.setHealth(progress);
	}

	@Override
	public void setColor(BarColor barColor) {
		super.setColor(barColor);
		viaBossBar.setColor(BossColor.valueOf(barColor.name()));
	}

	@Override
	public void setStyle(BarStyle barStyle) {
		super.setStyle(barStyle);
		viaBossBar.setStyle(BossStyle.valueOf(barStyle.name()));
	}

	@Override
	public void addFlag(BarFlag barFlag) {
		super.addFlag(barFlag);
		viaBossBar.addFlag(BossFlag.valueOf(barFlag.name()));
	}

	@Override
	public void removeFlag(BarFlag barFlag) {
		super.removeFlag(barFlag);
		viaBossBar.removeFlag(BossFlag.valueOf(barFlag.name()));
	}

	@Override
	public void show() {
		super.show();
		viaBossBar.show();
	}

	@Override
	public void hide() {
		super.hide();
		viaBossBar.hide();
	}

	@Override
	public void destroy() {
		// hide() calls through viaBossBar, so it has to run before that reference is cleared.
		hide();
		this.viaBossBar = null;
		super.destroy();
	}

	/**
	 * Left empty because each setter already pushes its change through the Via bar.
	 */
	@Override
	public void updateToPlayer() {

	}

}
