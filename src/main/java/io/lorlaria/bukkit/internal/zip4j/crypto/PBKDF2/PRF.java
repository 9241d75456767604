package io.lorlaria.bukkit.internal.zip4j.crypto.PBKDF2;

/**
 * Package-private, so only code in this package can implement or call it. In PBKDF2, getHLen gives
 * the size of each derived block.
 */
interface PRF {
    /**
     * Inits the.
     *
     * @param key the key
     */
    void init(byte[] key);

    /**
     * @param B Byte array to apply the pseudo random function on
     * @return Returns the processed byte array B for this pseudo random function.
     * This function must be implemented in a thread-safe way
     */
    byte[] doFinal(byte[] B);

    /**
     * Returns the hLen for this pseudo random function. This is the length of the output from the
     * <p>
     * doFinal method. For example, for a HMAC Sha-1, the hLen would be 20.
     * This hLen value is used in PBKDF2 algorithm.
     *
     * @return hLen for this pseudo random function
     */
    int getHLen();
}
