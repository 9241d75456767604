/*
 * Single-method callback that receives one value of type T when it is invoked.
 */
package io.lorlaria.core.api.lang;

public interface Callback<T> {
    void done(T value);
}
