/*
 * Declares a public class that has no fields, constructors or methods.
 */
package io.lorlaria.bukkit.frame;

public class Frames {
}
