package io.lorlaria.bukkit.internal.zip4j.io.outputstream;

/**
 * Stored entries are not compressed, so this adds nothing to the base stream.
 */
class StoreOutputStream extends CompressedOutputStream {
    /**
     * Instantiates a new Store output stream.
     *
     * @param cipherOutputStream the cipher output stream
     */
    public StoreOutputStream(CipherOutputStream cipherOutputStream) {
        super(cipherOutputStream);
    }
}
