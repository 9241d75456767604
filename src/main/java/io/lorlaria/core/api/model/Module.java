/*
 * Interface whose default refresh does nothing, so implementers override it only when they need
 * to.
 */
package io.lorlaria.core.api.model;

public interface Module {

    default void refresh() {
    }

}
