/*
 * Meta-annotation that can be placed only on annotation types, marking them at runtime so
 * reflection can recognise those annotations as qualifiers.
 */
package io.lorlaria.bukkit.internal.squareup.moshi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonQualifier {
}
