/*
 * Converts any colour to the nearest Minecraft map colour byte. The constructor expands the base
 * colour table into a flat array of every shaded colour, indexed exactly as the map byte. getColor
 * scans that array using the weighted distance from getDistance and keeps the first index with the
 * smallest distance. An instance holds only that precomputed array, so one palette can serve many
 * lookups.
 */
package io.lorlaria.bukkit.util.color;

import java.awt.Color;

/**
 * The map colour palette of Minecraft 1.8: 36 base colours, each drawn in four shades, so a map
 * byte is {@code baseColor * 4 + shade}. Base colour 0 is transparent, so bytes 0 to 3 are never
 * returned for an opaque pixel.
 */
public class MapColorPalette {

    /**
     * Base colours as RGB, in map id order (0 is the transparent "air" colour).
     */
    private static final int[] BASE_COLORS = {
            0x000000, // 0 air (transparent)
            0x7FB238, // 1 grass
            0xF7E9A3, // 2 sand
            0xC7C7C7, // 3 cloth
            0xFF0000, // 4 fire / TNT
            0xA0A0FF, // 5 ice
            0xA7A7A7, // 6 iron
            0x007C00, // 7 foliage
            0xFFFFFF, // 8 snow
            0xA4A8B8, // 9 clay
            0x976D4D, // 10 dirt
            0x707070, // 11 stone
            0x4040FF, // 12 water
            0x8F7748, // 13 wood
            0xFFFCF5, // 14 quartz
            0xD87F33, // 15 orange
            0xB24CD8, // 16 magenta
            0x6699D8, // 17 light blue
            0xE5E533, // 18 yellow
            0x7FCC19, // 19 lime
            0xF27FA5, // 20 pink
            0x4C4C4C, // 21 gray
            0x999999, // 22 light gray
            0x4C7F99, // 23 cyan
            0x7F3FB2, // 24 purple
            0x334CB2, // 25 blue
            0x664C33, // 26 brown
            0x667F33, // 27 green
            0x993333, // 28 red
            0x191919, // 29 black
            0xFAEE4D, // 30 gold
            0x5CDBD5, // 31 diamond
            0x4A80FF, // 32 lapis
            0x00D93A, // 33 emerald
            0x815631, // 34 podzol
            0x700200, // 35 netherrack
    };

    /**
     * Brightness of the four shades, out of 255, in shade order.
     */
    private static final int[] SHADE_MULTIPLIERS = {180, 220, 255, 135};

    /**
     * Alpha below this is treated as transparent.
     */
    private static final int TRANSPARENT_ALPHA = 128;

    /**
     * Holds 36 * 4 = 144 shaded colours; the index of an entry is its map byte value.
     */
    private final Color[] colors;

    public MapColorPalette() {
        colors = new Color[BASE_COLORS.length * SHADE_MULTIPLIERS.length];
        for (int base = 0; base < BASE_COLORS.length; base++) {
            int rgb = BASE_COLORS[base];
            for (int shade = 0; shade < SHADE_MULTIPLIERS.length; shade++) {
                int multiplier = SHADE_MULTIPLIERS[shade];
                // Each channel is scaled by the shade and truncated by integer division; for
                // example, a channel of 200 at multiplier 180 gives 200 * 180 / 255 = 141.
                colors[base * SHADE_MULTIPLIERS.length + shade] = new Color(
                        ((rgb >> 16) & 0xFF) * multiplier / 255,
                        ((rgb >> 8) & 0xFF) * multiplier / 255,
                        (rgb & 0xFF) * multiplier / 255);
            }
        }
    }

    /**
     * Map byte whose colour is nearest to the given one, or 0 (transparent) when the colour's
     * alpha is below 128. Bytes above 127 come out negative, as the map data stores them.
     */
    public byte getColor(Color color) {
        if (color.getAlpha() < TRANSPARENT_ALPHA) {
            return 0;
        }

        // Starts at 4, the first opaque byte, so the result is never a transparent shade even if
        // no distance beats the initial maximum.
        int best = SHADE_MULTIPLIERS.length;
        double bestDistance = Double.MAX_VALUE;
        // The transparent shades are skipped.
        for (int index = SHADE_MULTIPLIERS.length; index < colors.length; index++) {
            double distance = getDistance(color, colors[index]);
            // Strict less-than keeps the earliest index on ties, so the lower base colour and
            // shade wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = index;
            }
        }

        // The cast wraps indices from 128 upward: index 140 becomes 140 - 256 = -116, and index
        // 143 becomes -113.
        return (byte) best;
    }

    /**
     * Squared distance weighted by the mean red level ("redmean"), which follows the eye's
     * perception of colour differences better than the plain RGB distance.
     */
    private static double getDistance(Color first, Color second) {
        // The weights move with the mean red of the two colours: at a red mean of 0, red weighs 2
        // and blue almost 3; at 255, red weighs almost 3 and blue 2; green always weighs 4.
        double redMean = (first.getRed() + second.getRed()) / 2.0;
        double red = first.getRed() - second.getRed();
        double green = first.getGreen() - second.getGreen();
        double blue = first.getBlue() - second.getBlue();
        double redWeight = 2 + redMean / 256.0;
        double greenWeight = 4.0;
        double blueWeight = 2 + (255 - redMean) / 256.0;
        return redWeight * red * red + greenWeight * green * green + blueWeight * blue * blue;
    }
}
