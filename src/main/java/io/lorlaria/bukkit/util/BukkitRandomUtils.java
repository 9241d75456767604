/*
 * Implements RandomUtils by forwarding to one java.util.Random, either a fresh one or an injected
 * one for reproducible sequences. The bounded helpers check min < max first and treat max as
 * exclusive. randInt chooses between a single bounded draw and rejection sampling depending on the
 * range width. The float and double helpers scale a unit draw and pull a result equal to max just
 * below it.
 */
package io.lorlaria.bukkit.util;

import io.lorlaria.bukkit.api.util.RandomUtils;

import java.util.Random;

/**
 * RandomUtils backed by one shared java.util.Random, which is safe to use from several threads.
 */
public class BukkitRandomUtils implements RandomUtils {

    private final Random random;

    public BukkitRandomUtils() {
        this(new Random());
    }

    public BukkitRandomUtils(Random random) {
        this.random = random;
    }

    @Override
    public void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    public int nextInt() {
        return random.nextInt();
    }

    @Override
    public int nextInt(int bound) {
        // Throws IllegalArgumentException for a bound of 0 or below, as Random.nextInt does.
        return random.nextInt(bound);
    }

    @Override
    public long nextLong() {
        return random.nextLong();
    }

    @Override
    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    @Override
    public float nextFloat() {
        return random.nextFloat();
    }

    @Override
    public double nextDouble() {
        return random.nextDouble();
    }

    @Override
    public double nextGaussian() {
        return random.nextGaussian();
    }

    @Override
    public int randInt(int min, int max) {
        checkRange(min < max, min, max);
        // Computed on longs, so a range wider than Integer.MAX_VALUE (e.g. -2^31 to 2^31 - 1) does
        // not overflow.
        long range = (long) max - (long) min;
        if (range <= Integer.MAX_VALUE) {
            // Example: min -5 and max 5 give range 10 and a draw in 0..9, so the result lies in
            // -5..4.
            return min + random.nextInt((int) range);
        }
        int value;
        do {
            // Wider ranges keep drawing full ints until one falls in [min, max); since such a
            // range holds over 2^31 values, more than half of all ints qualify, so few retries are
            // expected.
            value = random.nextInt();
        } while (value < min || value >= max);
        return value;
    }

    @Override
    public float randFloat(float min, float max) {
        checkRange(min < max, min, max);
        float value = min + random.nextFloat() * (max - min);
        // Rounding can land exactly on max; max stays exclusive.
        return value < max ? value : Math.nextDown(max);
    }

    @Override
    public double randDouble(double min, double max) {
        checkRange(min < max, min, max);
        double value = min + random.nextDouble() * (max - min);
        return value < max ? value : Math.nextDown(max);
    }

    private static void checkRange(boolean valid, Object min, Object max) {
        if (!valid) {
            throw new IllegalArgumentException("min (" + min + ") must be lower than max (" + max + ")");
        }
    }
}
