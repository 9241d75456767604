/*
 * Receives every decoded packet; the default handle throws, so each implementation must override
 * it.
 */
package io.lorlaria.core.api.protocol;

public interface EPacketHandler {

    default void handle(HPacket packet) {
        throw new RuntimeException("This packets don't have handler in this handler");
    }

}
