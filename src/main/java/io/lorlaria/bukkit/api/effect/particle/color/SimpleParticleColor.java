/*
 * Holds an RGB color as three ints, each checked by its setter to lie in 0..255, and converts it
 * to and from packed ints, Bukkit colors and the three float values a ParticleColor reports. Every
 * constructor goes through the setters, so an out-of-range channel throws IllegalStateException at
 * creation. Static helpers build colors from packed RGB or BGR ints or from random channels.
 * mixColors splits one progress value across a chain of colors and hands a single pair to mixWith,
 * which returns a new instance and leaves its inputs unchanged.
 */
package io.lorlaria.bukkit.api.effect.particle.color;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.particle.ParticleColor;

import lombok.Data;

import org.bukkit.Color;

/**
 * This provides a simple holder class that can be used where {@link org.bukkit.Color} does not apply.
 */
@Data
public class SimpleParticleColor implements ParticleColor, Cloneable {
    public SimpleParticleColor(Color bukkitColor) {
        // Copies the three channels of the Bukkit color, which then pass through the same range
        // checks as any other input.
        this(bukkitColor.getRed(), bukkitColor.getGreen(), bukkitColor.getBlue());
    }

    public SimpleParticleColor(int red, int green, int blue) {
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    /**
     * Reads red from bits 16-23, green from 8-15 and blue from 0-7, so 0x112233 gives red 0x11,
     * green 0x22 and blue 0x33; masking with 0xFF keeps each channel in range and ignores the top
     * byte.
     */
    public static SimpleParticleColor fromRGB(int rgb) {
        return new SimpleParticleColor(
                (rgb >> 16) & 0xFF,
                (rgb >> 8) & 0xFF,
                rgb & 0xFF
        );
    }

    /**
     * Same layout reversed: 0x112233 gives red 0x33, green 0x22 and blue 0x11.
     */
    public static SimpleParticleColor fromBGR(int bgr) {
        return new SimpleParticleColor(
                bgr & 0xFF,
                (bgr >> 8) & 0xFF,
                (bgr >> 16) & 0xFF
        );
    }

    public static SimpleParticleColor mixColors(float progress, SimpleParticleColor... colors) {
        Preconditions.checkState(colors.length >= 2, "At least two colors is required to mix!");
        if (colors.length == 2) {
            return colors[0].mixWith(colors[1], progress);
        }

        // With n colors the range 0..1 is split into n-1 equal parts; for three colors each part
        // is 0.5, and progress 0.75 falls in part 1, between colors[1] and colors[2].
        float progressParts = 1F / (colors.length - 1);
        int currentPart = (int) (progress / progressParts);

        // Progress at or past the end returns a copy of the last color instead of indexing past
        // the array; for example, 1.0 with three colors gives part 2.
        if ((currentPart + 1) >= colors.length) {
            return colors[colors.length - 1].clone();
        }

        SimpleParticleColor from = colors[currentPart];
        SimpleParticleColor to = colors[currentPart + 1];
        // Rescales the remainder within the part to 0..1, for example (0.75 % 0.5) * 2 = 0.5.
        progress = (progress % progressParts) * (colors.length - 1);

        return from.mixWith(to, progress);
    }

    /**
     * Each channel is drawn from the shared random source, 0 to 255 inclusive.
     */
    public static SimpleParticleColor randomColor() {
        return new SimpleParticleColor(
                HAPI.getRandom().nextInt(256),
                HAPI.getRandom().nextInt(256),
                HAPI.getRandom().nextInt(256)
        );
    }

    /**
     * The red value, between 0 and 255.
     */
    private int red;

    /**
     * The green value, between 0 and 255.
     */
    private int green;

    /**
     * The blue value, between 0 and 255.
     */
    private int blue;

    public void setRed(int red) {
        Preconditions.checkState(red >= 0 && red <= 255, "The red value must be between 0 and 255");
        this.red = red;
    }

    public void setGreen(int green) {
        Preconditions.checkState(green >= 0 && green <= 255, "The green value must be between 0 and 255");
        this.green = green;
    }

    public void setBlue(int blue) {
        Preconditions.checkState(blue >= 0 && blue <= 255, "The blue value must be between 0 and 255");
        this.blue = blue;
    }

    public int asRGB() {
        // Inverse of fromRGB; the top byte stays zero because each channel fits in 8 bits.
        return (getRed() << 16) | (getGreen() << 8) | getBlue();
    }

    public int asBGR() {
        return (getBlue() << 16) | (getGreen() << 8) | getRed();
    }

    /**
     * Mix this color with the given color, moving each channel from the lower of both values towards the higher one.
     * @param colorTo The color to mix with.
     * @param progress The progress between each color.
     * @return A new SimpleParticleColor that represents both colors.
     */
    public SimpleParticleColor mixWith(SimpleParticleColor colorTo, float progress) {
        // Progress 0 yields the per-channel minimum of both colors and progress 1 the maximum; for
        // channels 100 and 200 at 0.5 the result is 100 + (int) 50.0 = 150, with the fraction
        // truncated.
        Preconditions.checkState(progress >= 0F && progress <= 1F, "Progress must be between 0F and 1F");
        return new SimpleParticleColor(
                Math.min(getRed(), colorTo.getRed()) + ((int) (Math.abs(getRed() - colorTo.getRed()) * progress)),
                Math.min(getGreen(), colorTo.getGreen()) + ((int) (Math.abs(getGreen() - colorTo.getGreen()) * progress)),
                Math.min(getBlue(), colorTo.getBlue()) + ((int) (Math.abs(getBlue() - colorTo.getBlue()) * progress))
        );
    }

    @Override
    public float getDataX() {
        // Scales the channel to 0..1; a zero channel reports Float.MIN_NORMAL rather than 0, so
        // the value is always positive.
        return Math.max(red / 255F, Float.MIN_NORMAL);
    }

    @Override
    public float getDataY() {
        return Math.max(green / 255F, Float.MIN_NORMAL);
    }

    @Override
    public float getDataZ() {
        return Math.max(blue / 255F, Float.MIN_NORMAL);
    }

    @Override
    protected SimpleParticleColor clone() {
        try {
            // The class implements Cloneable, so the catch only wraps an exception the language
            // rules out here; the copy shares no mutable state because all fields are ints.
            return (SimpleParticleColor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
