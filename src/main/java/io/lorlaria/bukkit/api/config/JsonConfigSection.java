package io.lorlaria.bukkit.api.config;

import com.google.gson.JsonElement;

/**
 * An interface representing a JSON-based configuration section for Bukkit plugins.
 */
public interface JsonConfigSection extends ConfigSection<JsonElement> {
}
