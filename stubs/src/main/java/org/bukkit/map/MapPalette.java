// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.map;

import java.awt.Color;

/**
 * The 1.8 map colours: each base colour comes in four shades, so index = base * 4 + shade.
 * Base 0 is transparent.
 */
public final class MapPalette {

	private static final int[] BASE_RGB = {
		0x000000, 0x7FB238, 0xF7E9A3, 0xC7C7C7, 0xFF0000, 0xA0A0FF, 0xA7A7A7, 0x007C00,
		0xFFFFFF, 0xA4A8B8, 0x976D4D, 0x707070, 0x4040FF, 0x8F7748, 0xFFFCF5, 0xD87F33,
		0xB24CD8, 0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C, 0x999999, 0x4C7F99,
		0x7F3FB2, 0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919, 0xFAEE4D, 0x5CDBD5,
		0x4A80FF, 0x00D93A, 0x815631, 0x700200
	};
	private static final int[] SHADE = {180, 220, 255, 135};

	public static final byte TRANSPARENT = 0;

	private static final Color[] COLORS = new Color[BASE_RGB.length * 4];

	static {
		for (int base = 0; base < BASE_RGB.length; base++) {
			for (int shade = 0; shade < 4; shade++) {
				int rgb = BASE_RGB[base];
				int m = SHADE[shade];
				COLORS[base * 4 + shade] = base == 0
						? new Color(0, 0, 0, 0)
						: new Color((rgb >> 16 & 0xFF) * m / 255, (rgb >> 8 & 0xFF) * m / 255, (rgb & 0xFF) * m / 255);
			}
		}
	}

	private MapPalette() {
	}

	@Deprecated
	public static Color getColor(byte index) {
		int i = index & 0xFF;
		if (i >= COLORS.length) throw new IndexOutOfBoundsException("No map colour " + i);
		return COLORS[i];
	}

	/** The index of the closest opaque palette colour. */
	@Deprecated
	public static byte matchColor(Color color) {
		if (color.getAlpha() < 128) return TRANSPARENT;
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 4; i < COLORS.length; i++) {
			Color c = COLORS[i];
			// Plain squared RGB distance; Bukkit weights the red, green and blue differences by
			// the mean red value before comparing.
			double d = Math.pow(c.getRed() - color.getRed(), 2) + Math.pow(c.getGreen() - color.getGreen(), 2) + Math.pow(c.getBlue() - color.getBlue(), 2);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return (byte) best;
	}
}
