package io.lorlaria.bukkit.internal.zip4j.model.enums;

/**
 * All possible encryption methods for file headers.
 */
public enum EncryptionMethod {
    /**
     * Value indicating no encryption should (not) be applied
     */
    NONE,

    /**
     * Standard zip encryption
     */
    ZIP_STANDARD,

    /**
     * Strong encryption
     */
    ZIP_STANDARD_VARIANT_STRONG,

    /**
     * The WinZip aes encryption
     */
    AES
}
