/*
 * Enumerates the five boss bar styles; each constant's segment count is carried only by its name,
 * as no field holds it.
 */
package io.lorlaria.bukkit.api.bossbar;

/**
 * Boss bar styles: a solid bar or one split into 6, 10, 12 or 20 segments. The constant names are
 * those of ViaVersion's BossStyle, which ViaBossBar looks up by name, so they must not be renamed.
 */
public enum BarStyle {
	SOLID,
	SEGMENTED_6,
	SEGMENTED_10,
	SEGMENTED_12,
	SEGMENTED_20
}
