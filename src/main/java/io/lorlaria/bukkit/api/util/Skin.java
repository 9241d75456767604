/*
 * Pairs a skin texture value with its signature, set once in the constructor and only read
 * afterwards.
 */
package io.lorlaria.bukkit.api.util;

public class Skin {

    private final String value;
    private final String signature;

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }

    public Skin(String value, String signature) {
        this.value = value;
        this.signature = signature;
    }

}
