/*
 * Marker annotation for methods, kept at runtime so reflection can detect it; it carries no
 * values.
 */
package io.lorlaria.bukkit.internal.squareup.moshi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ToJson {
}
