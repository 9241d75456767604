/*
 * Hashes and checks passwords with PBKDF2 over HMAC-SHA1, using a fresh random salt.
 * generatePasswordHash stores its iteration count and salt inside the result. validatePassword
 * reads them back and rehashes the candidate with those exact parameters. The two share only the
 * private hash helper and the SecureRandom.
 */
package io.lorlaria.core.api.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted password hashes with PBKDF2WithHmacSHA1. A hash reads "iterations:salt:hash", the salt and
 * the hash in Base64, so the iteration count can be raised later without breaking stored hashes.
 */
public final class PBKDF2 {

    private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int ITERATIONS = 20000;
    private static final int SALT_BYTES = 16;
    private static final int HASH_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PBKDF2() {
    }

    public static String generatePasswordHash(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] salt = new byte[SALT_BYTES];
        RANDOM.nextBytes(salt);
        byte[] hash = hash(password.toCharArray(), salt, ITERATIONS, HASH_BYTES);
        Base64.Encoder encoder = Base64.getEncoder();
        // With 16 salt bytes and 32 hash bytes, the result is the count, then 24 Base64
        // characters, a colon and 44 more; Base64 never uses ':', so the split in validatePassword
        // finds exactly three parts.
        return ITERATIONS + ":" + encoder.encodeToString(salt) + ":" + encoder.encodeToString(hash);
    }

    /**
     * False when the stored hash is null or not in the form above.
     */
    public static boolean validatePassword(String password, String storedHash) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (password == null || storedHash == null) {
            return false;
        }
        String[] parts = storedHash.split(":");
        if (parts.length != 3) {
            return false;
        }
        int iterations;
        byte[] salt;
        byte[] expected;
        try {
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so a bad count and bad Base64 both end in the same false.
            iterations = Integer.parseInt(parts[0]);
            salt = Base64.getDecoder().decode(parts[1]);
            expected = Base64.getDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (iterations <= 0 || expected.length == 0) {
            return false;
        }
        // The length of the stored hash, not HASH_BYTES, sets the output size, so hashes stored
        // with another length or iteration count still verify.
        byte[] actual = hash(password.toCharArray(), salt, iterations, expected.length);
        // Constant-time comparison.
        return MessageDigest.isEqual(expected, actual);
    }

    private static byte[] hash(char[] password, byte[] salt, int iterations, int bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key length is given in bits, hence bytes * 8: 32 bytes ask for 256 bits.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
        try {
            return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        } finally {
            // Clears the spec's copy of the password whether the derivation succeeds or throws.
            spec.clearPassword();
        }
    }
}
