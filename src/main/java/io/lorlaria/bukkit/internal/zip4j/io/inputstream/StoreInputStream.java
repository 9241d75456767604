package io.lorlaria.bukkit.internal.zip4j.io.inputstream;

/**
 * Stored entries are not compressed, so this adds nothing to the base stream.
 */
class StoreInputStream extends DecompressedInputStream {
    /**
     * Instantiates a new Store input stream.
     *
     * @param cipherInputStream the cipher input stream
     */
    public StoreInputStream(CipherInputStream cipherInputStream) {
        super(cipherInputStream);
    }
}
