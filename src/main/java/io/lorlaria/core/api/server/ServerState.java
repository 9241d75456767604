/*
 * Three access states a server record carries and serializes by constant name.
 */
package io.lorlaria.core.api.server;

public enum ServerState {
    ACCESSIBLE, WHITELISTED, NOT_ACCESSIBLE
}
