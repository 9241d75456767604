/*
 * Floyd-Steinberg error diffusion onto the Bukkit map palette. It changes the given image in place
 * and returns that same object. A grid of C3 colours holds each pixel plus the error it has
 * received. Pixels are visited row by row, snapped through MapPalette.matchColor and getColor, and
 * the difference is passed to the right, below-left, below and below-right neighbours with weights
 * of 7, 3, 5 and 1 sixteenths. C3 channels can leave 0 to 255 while error builds up and are
 * clamped only when turned back into a Color.
 */
package io.lorlaria.bukkit.util.color;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.bukkit.map.MapPalette;

public class Dithering {

    /**
     * 采用floyd-steinberg 抖动算法
     */
    public static BufferedImage floydSteinbergDithering(BufferedImage img) {

        int width = img.getWidth();
        int height = img.getHeight();

        // Indexed [y][x]; new Color(rgb) ignores the alpha byte, so only RGB is copied here and
        // alpha is read from img in the loop.
        C3 lut[][] = new C3[height][width];

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                lut[y][x] = new C3(img.getRGB(x, y));
            }
        }

        for (int y = 0; y < img.getHeight(); ++y) {
            for (int x = 0; x < img.getWidth(); ++x) {
                // 通明的像素判断
                if (((img.getRGB(x, y) >> 24) & 0xff) < 122) {
                    img.setRGB(x, y, 0);
                    continue;
                }
                C3 oldpixel = lut[y][x];
                C3 newpixel = new C3(MapPalette.getColor(MapPalette.matchColor(oldpixel.toColor())).getRGB());
                img.setRGB(x, y, newpixel.toColor().getRGB());
                // Error channels may be negative. Example: error (20, -8, 3) times 7/16 gives (8,
                // -3, 1), because the int cast in mul truncates toward zero.
                C3 quant_error = oldpixel.sub(newpixel);
                if (x + 1 < width) {
                    lut[y][x + 1] = lut[y][x + 1].add(quant_error.mul(7. / 16));
                }
                // Bounds checks drop the share for a neighbour outside the image, so at the edges
                // part of the error is lost.
                if ((x - 1 >= 0) && (y + 1 < height)) {
                    lut[y + 1][x - 1] = lut[y + 1][x - 1].add(quant_error.mul(3. / 16));
                }
                if (y + 1 < height) {
                    lut[y + 1][x] = lut[y + 1][x].add(quant_error.mul(5. / 16));
                }
                if ((x + 1 < width) && (y + 1) < height) {
                    lut[y + 1][x + 1] = lut[y + 1][x + 1].add(quant_error.mul(1. / 16));
                }
            }
        }
        return img;
    }

    /**
     * Mutable-looking RGB triple that is used immutably: add, sub and mul all return new
     * instances.
     */
    public static class C3 {
        int red;
        int green;
        int blue;

        /**
         * Takes a packed RGB int and ignores its alpha byte.
         */
        public C3 (int rgb) {
            Color color = new Color(rgb);
            red = color.getRed();
            green = color.getGreen();
            blue = color.getBlue();
        }

        public C3(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public C3 add(C3 that) {
            return new C3(this.red + that.red, this.green + that.green, this.blue + that.blue);
        }

        public C3 sub(C3 that) {
            return new C3(this.red - that.red, this.green - that.green, this.blue - that.blue);
        }

        /**
         * Each channel is multiplied and then truncated toward zero.
         */
        public C3 mul(double c) {
            return new C3((int)(c * red), (int)(c * green), (int)(c * blue));
        }

        /**
         * Sum of the absolute channel differences (Manhattan distance).
         */
        public int diff(C3 that) {
            return Math.abs(this.red - that.red) +
                    Math.abs(this.green - that.green) +
                    Math.abs(this.blue - that.blue);
        }

        public int toRGB() {
            return toColor().getRGB();
        }

        /**
         * Clamps each channel into 0 to 255 so an accumulated value never makes the Color
         * constructor throw.
         */
        public Color toColor() {
            return new Color(clamp(red), clamp(green), clamp(blue));
        }

        public int clamp(int c) {
            return Math.max(0, Math.min(255, c));
        }
    }

}
