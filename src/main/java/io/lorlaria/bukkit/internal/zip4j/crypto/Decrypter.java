package io.lorlaria.bukkit.internal.zip4j.crypto;

import io.lorlaria.bukkit.internal.zip4j.exception.ZipException;

/**
 * The interface Decrypter.
 */
public interface Decrypter {
    /**
     * Decrypt data int.
     *
     * @param buff the buff
     * @param start the start
     * @param len the len
     * @return the int
     * @throws ZipException the zip exception
     */
    int decryptData(byte[] buff, int start, int len) throws ZipException;
}
