/*
 * Declares a public interface that has no methods or constants.
 */
package io.lorlaria.bukkit.frame.processor;

public interface TextProcessor {
}
