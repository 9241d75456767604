/*
 * Holds the per-player state of one boss bar (text, progress, color, style, flags and visibility)
 * and gives subclasses setters to override so each change can be pushed to the client. The fields
 * are protected so that subclasses can read them when they build their own output. How the state
 * reaches the player is left to each subclass through updateToPlayer.
 */
package io.lorlaria.bukkit.bossbar.internal;

import io.lorlaria.bukkit.api.bossbar.BarColor;
import io.lorlaria.bukkit.api.bossbar.BarFlag;
import io.lorlaria.bukkit.api.bossbar.BarStyle;
import io.lorlaria.bukkit.api.bossbar.BossBar;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.Set;

import org.bukkit.entity.Player;

public abstract class InternalBossBar {

	protected I18nStringMessageType text;
	protected float progress;
	protected BarColor barColor;
	protected BarStyle barStyle;
	protected Set<BarFlag> barFlags;
	protected boolean visible;

	/**
	 * Marked transient, so Java serialization skips the player and parent bar references.
	 */
	protected transient Player player;
	protected transient BossBar parentBossBar;

	public InternalBossBar(BossBar parentBossBar, Player player, I18nStringMessageType text, float progress, BarColor barColor,
						   BarStyle barStyle, Set<BarFlag> barFlags, boolean visible) {
		this.parentBossBar = parentBossBar;
		this.player = player;
		this.text = text;
		this.progress = progress;
		this.barColor = barColor;
		this.barStyle = barStyle;
		this.barFlags = barFlags;
		this.visible = visible;
	}

	/**
	 * Resolves the i18n message for the player passed in, which need not be the bar's own player
	 * field.
	 */
	public String getTextForPlayer(Player player) {
		return text.toString(player);
	}

	public void setText(I18nStringMessageType text) {
		this.text = text;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setColor(BarColor barColor) {
		this.barColor = barColor;
	}

	public void setStyle(BarStyle barStyle) {
		this.barStyle = barStyle;
	}

	public void addFlag(BarFlag bossFlag) {
		barFlags.add(bossFlag);
	}

	public void removeFlag(BarFlag bossFlag) {
		barFlags.remove(bossFlag);
	}

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	/**
	 * Drops the message, color, style, flag set and player, while progress, visible and
	 * parentBossBar are kept. After this, addFlag, removeFlag and getTextForPlayer would
	 * dereference null, so teardown must be the last call on a bar.
	 */
	public void destroy() {
		this.text = null;
		this.barColor = null;
		this.barStyle = null;
		this.barFlags = null;
		this.player = null;
	}

	public BossBar getParentBossBar() {
		return parentBossBar;
	}

	public abstract void updateToPlayer();



}
