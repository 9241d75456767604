/*
 * Enumerates the seven boss bar colours offered to callers; only the constant names matter outside
 * this enum.
 */
package io.lorlaria.bukkit.api.bossbar;

/**
 * Boss bar colours. The constant names are those of ViaVersion's BossColor, which ViaBossBar
 * looks up by name, so they must not be renamed.
 */
public enum BarColor {
	PINK,
	BLUE,
	RED,
	GREEN,
	YELLOW,
	PURPLE,
	WHITE
}
