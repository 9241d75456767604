package io.lorlaria.bukkit.internal.checkerframework.framework.qual;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on a qualifier annotation to declare the qualifier annotations it is a subtype of.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface SubtypeOf {
    // Runtime retention keeps this list readable by reflection.
    Class<? extends Annotation>[] value();
}
