package io.lorlaria.bukkit.internal.zip4j.crypto;

import io.lorlaria.bukkit.internal.zip4j.exception.ZipException;

/**
 * The interface Encrypter.
 */
public interface Encrypter {
    /**
     * Encrypt data int.
     *
     * @param buff the buff
     * @return the int
     * @throws ZipException the zip exception
     */
    int encryptData(byte[] buff) throws ZipException;

    /**
     * Encrypt data int.
     *
     * @param buff the buff
     * @param start the start
     * @param len the len
     * @return the int
     * @throws ZipException the zip exception
     */
    int encryptData(byte[] buff, int start, int len) throws ZipException;
}
