package io.lorlaria.bukkit.internal.squareup.moshi;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No default, so every use must state generateAdapter explicitly.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonClass {

    /**
     * @return <code>true</code> if Moshi should use a generated adapter at runtime.
     */
    boolean generateAdapter();
}
