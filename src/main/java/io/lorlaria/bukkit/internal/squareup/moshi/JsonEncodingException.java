package io.lorlaria.bukkit.internal.squareup.moshi;

import io.lorlaria.bukkit.internal.javax.annotation.Nullable;

import java.io.IOException;

/**
 * The type Json encoding exception.
 */
public final class JsonEncodingException extends IOException {
    /**
     * Instantiates a new Json encoding exception.
     *
     * @param message the message
     */
    public JsonEncodingException(@Nullable String message) {
        // A null message is accepted and is passed to IOException unchanged.
        super(message);
    }
}
