/*
 * Two server environments, production and development, with no extra data.
 */
package io.lorlaria.bukkit.api.server;

public enum ServerEnvironment {

    PRODUCTION,
    DEVELOPMENT

}
