// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

/** The metadata of one entity, world or block: per key, at most one value per owning plugin. */
public final class CraftMetadata implements Metadatable {

	private final Map<String, List<MetadataValue>> values = new ConcurrentHashMap<>();

	@Override
	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		Plugin owner = newMetadataValue.getOwningPlugin();
		if (owner == null) throw new IllegalArgumentException("Plugin cannot be null");
		values.compute(metadataKey, (key, list) -> {
			List<MetadataValue> result = list == null ? new ArrayList<>() : new ArrayList<>(list);
			result.removeIf(value -> value.getOwningPlugin() == owner);
			result.add(newMetadataValue);
			return result;
		});
	}

	@Override
	public List<MetadataValue> getMetadata(String metadataKey) {
		List<MetadataValue> list = values.get(metadataKey);
		// Bukkit returns an unmodifiable list; this stub returns a modifiable copy.
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	@Override
	public boolean hasMetadata(String metadataKey) {
		return values.containsKey(metadataKey);
	}

	@Override
	public void removeMetadata(String metadataKey, Plugin owningPlugin) {
		// A null plugin removes nothing here, while Bukkit throws.
		values.computeIfPresent(metadataKey, (key, list) -> {
			List<MetadataValue> result = new ArrayList<>(list);
			result.removeIf(value -> value.getOwningPlugin() == owningPlugin);
			return result.isEmpty() ? null : result;
		});
	}
}
