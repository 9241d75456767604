/*
 * A configuration root that adds reload to the path-based lookups of ConfigSection.
 */
package io.lorlaria.bukkit.api.config;

public interface Config<E> extends ConfigSection<E> {
    void reload();
}
