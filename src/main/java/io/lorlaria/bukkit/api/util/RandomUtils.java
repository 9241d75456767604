package io.lorlaria.bukkit.api.util;

/**
 * Random source. The first group mirrors the signatures and contracts of java.util.Random; the
 * rand* helpers take an inclusive min and an exclusive max and reject min >= max.
 */
public interface RandomUtils {

    /**
     * Generates random bytes and places them into a user-supplied byte array.
     * The number of random bytes produced is equal to the length of the byte
     * array.
     *
     * @param bytes the non-null byte array in which to put the random bytes
     */
    void nextBytes(byte[] bytes);

    /**
     * Returns the next pseudorandom, uniformly distributed {@code int} value
     * from this random number generator's sequence. The general contract of
     * {@code nextInt} is that one {@code int} value is pseudorandomly generated
     * and returned. All 2 <sup>32</sup>possible {@code int} values are produced
     * with (approximately) equal probability.
     *
     * @return the next pseudorandom, uniformly distributed {@code int} value
     *         from this random number generator's sequence
     */
    int nextInt();

    /**
     * Returns a pseudorandom, uniformly distributed {@code int} value between 0
     * (inclusive) and the specified value (exclusive), drawn from this random
     * number generator's sequence. The general contract of {@code nextInt} is
     * that one {@code int} value in the specified range is pseudorandomly
     * generated and returned. All {@code bound} possible {@code int} values are
     * produced with (approximately) equal probability. The method
     * {@code nextInt(int bound)} produces the same result as the expression
     * {@code (int)(nextDouble() * bound)} but is substantially more efficient and
     * avoids imprecision in {@code nextDouble()} for bounds that are large (not a
     * power of two).
     *
     * @param bound the upper bound (exclusive) - must be positive
     *
     * @throws IllegalArgumentException if the specified {@code bound} is
     *                                  negative or zero
     *
     * @return the next pseudorandom, uniformly distributed number between zero
     *         (inclusive) and the {@code bound} value (exclusive) from this
     *         random number generator's sequence
     */
    int nextInt(int bound);

    /**
     * Returns the next pseudorandom, uniformly distributed {@code long} value
     * from this random number generator's sequence. The general contract of
     * {@code nextLong} is that one {@code long} value is pseudorandomly generated
     * and returned. All 2<sup>64</sup> possible {@code long} values are produced
     * with (approximately) equal probability.
     *
     * @return the next pseudorandom, uniformly distributed {@code long} value
     *         from this random number generator's sequence
     */
    long nextLong();

    /**
     * Returns the next pseudorandom, uniformly distributed {@code boolean} value
     * from this random number generator's sequence. The general contract of
     * {@code nextBoolean} is that one {@code boolean} value is pseudorandomly
     * generated and returned.
     *
     * @return the next pseudorandom, uniformly distributed {@code boolean} value
     *         from this random number generator's sequence
     */
    boolean nextBoolean();

    /**
     * Returns the next pseudorandom, uniformly distributed {@code float} value
     * between {@code 0.0} and {@code 1.0} from this random number generator's
     * sequence.
     *
     * @return the next pseudorandom, uniformly distributed {@code float} value
     *         between {@code 0.0} and {@code 1.0} from this random number
     *         generator's sequence
     */
    float nextFloat();

    /**
     * Returns the next pseudorandom, uniformly distributed {@code double} value
     * between {@code 0.0} and {@code 1.0} from this random number generator's
     * sequence.
     *
     * @return the next pseudorandom, uniformly distributed {@code double} value
     *         between {@code 0.0} and {@code 1.0} from this random number
     *         generator's sequence
     */
    double nextDouble();

    /**
     * Returns the next pseudorandom, Gaussian ("normally") distributed
     * {@code double} value with mean {@code 0.0} and standard deviation
     * {@code 1.0} from this random number generator's sequence.
     *
     * @return the next pseudorandom, Gaussian ("normally") distributed
     *         {@code double} value with mean {@code 0.0} and standard deviation
     *         {@code 1.0} from this random number generator's sequence
     */
    double nextGaussian();

    /**
     * Gets a random int between two numbers
     *
     * @param min Number (inclusive) to start result generation
     * @param max Max number (exclusive) of the possible result
     *
     * @return A random value between two numbers defined in parameters
     * @throws IllegalArgumentException If min >= max
     */
    int randInt(int min, int max);

    /**
     * Gets a random float between two numbers
     *
     * @param min Number (inclusive) to start result generation
     * @param max Max number (exclusive) of the possible result
     *
     * @return A random value between two numbers defined in parameters
     * @throws IllegalArgumentException If min >= max
     */
    float randFloat(float min, float max);

    /**
     * Gets a random double between two numbers
     *
     * @param min Number (inclusive) to start result generation
     * @param max Max number (exclusive) of the possible result
     *
     * @return A random value between two numbers defined in parameters
     * @throws IllegalArgumentException If min >= max
     */
    double randDouble(double min, double max);

}
