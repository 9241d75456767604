/*
 * Scales an image to the requested size, can add an ordered per-pixel offset taken from an 8x8
 * table, and then turns every pixel into one byte through a MapColorPalette. imageToBytes is the
 * only entry point. The table is only ever read, so one instance can serve repeated calls.
 */
package io.lorlaria.bukkit.util.color;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Converter {

    private final MapColorPalette palette = new MapColorPalette();

    /**
     * 64 offsets read as an 8x8 grid: the index j % 8 + i % 8 * 8 picks row i % 8 and column j %
     * 8, so the pattern repeats every 8 pixels in both directions.
     */
    private final float[] ditherMap = {
            -0.484375f, 0.265625f, -0.296875f, 0.453125f, -0.4375f, 0.3125f, -0.25f, 0.5f,
            0.015625f, -0.234375f, 0.203125f, -0.046875f, 0.0625f, -0.1875f, 0.25f, 0,
            -0.359375f, 0.390625f, -0.421875f, 0.328125f, -0.3125f, 0.4375f, -0.375f, 0.375f,
            0.140625f, -0.109375f, 0.078125f, -0.171875f, 0.1875f, -0.0625f, 0.125f, -0.125f,
            -0.453125f, 0.296875f, -0.265625f, 0.484375f, -0.46875f, 0.28125f, -0.28125f, 0.46875f,
            0.046875f, -0.203125f, 0.234375f, -0.015625f, 0.03125f, -0.21875f, 0.21875f, -0.03125f,
            -0.328125f, 0.421875f, -0.390625f, 0.359375f, -0.34375f, 0.40625f, -0.40625f, 0.34375f,
            0.171875f, -0.078125f, 0.109375f, -0.140625f, 0.15625f, -0.09375f, 0.09375f, -0.15625f
    };

    /**
     * Returns width * height bytes in row-major order, with bytes[y * width + x] for pixel (x, y);
     * width and height must be positive or the BufferedImage constructor throws.
     */
    public byte[] imageToBytes(BufferedImage bufferedImage, boolean dither, int width, int height) {
        if (bufferedImage == null) return null;

        // TYPE_INT_ARGB keeps alpha through scaling so that the transparency test below and the
        // palette lookup still see it; drawImage stretches the source to exactly width by height.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = image.createGraphics();
        gr.drawImage(bufferedImage, 0, 0, width, height, null);
        gr.dispose();

        // Dither
        if (dither) {
            for (int i = 0; i < image.getWidth(); i++) {
                for (int j = 0; j < image.getHeight(); j++) {
                    Color c = new Color(image.getRGB(i, j), true);
                    // Transparent pixels are left untouched
                    if (c.getAlpha() == 0) {
                        continue;
                    }
                    // Example: at i = 0, j = 7 the index is 7, the entry is 0.5 and the offset is
                    // 15.9375; a red of 250 becomes round(265.9375) = 266, which is clamped to
                    // 255.
                    float a = ditherMap[j % 8 + i % 8 * 8] * 31.875f;
                    int di = Math.round(c.getRed() + a);
                    int dj = Math.round(c.getGreen() + a);
                    int dk = Math.round(c.getBlue() + a);
                    // The three-argument Color is opaque, so a partly transparent pixel that gets
                    // dithered is written back with alpha 255.
                    image.setRGB(i, j, new Color(
                            Math.max(Math.min(di, 255), 0),
                            Math.max(Math.min(dj, 255), 0),
                            Math.max(Math.min(dk, 255), 0)
                    ).getRGB());
                }
            }
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Bulk read with scansize equal to the width, which gives the same row-major layout that
        // the bytes array uses.
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        byte[] bytes = new byte[image.getWidth() * image.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            bytes[i] = palette.getColor(new Color(pixels[i], true));
        }
        image.flush();
        return bytes;
    }

}
