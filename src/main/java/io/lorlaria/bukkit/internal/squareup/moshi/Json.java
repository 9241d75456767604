/*
 * Runtime-visible annotation holding one required name string, with no target restriction
 * declared.
 */
package io.lorlaria.bukkit.internal.squareup.moshi;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Json {
    String name();
}
