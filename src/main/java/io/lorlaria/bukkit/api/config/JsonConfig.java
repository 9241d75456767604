package io.lorlaria.bukkit.api.config;

import com.google.gson.JsonElement;

/**
 * An interface representing a JSON-based configuration for Bukkit plugins.
 */
public interface JsonConfig extends Config<JsonElement> {
    /**
     * Narrows the return type so that callers get a JsonConfigSection without a cast.
     */
    @Override
    JsonConfigSection getSection(String path);
}
