/*
 * Lists the two login modes, DEFAULT and MODERATE, with no behavior attached.
 */
package io.lorlaria.core.api.server;

public enum LoginMode {
    DEFAULT, MODERATE
}
