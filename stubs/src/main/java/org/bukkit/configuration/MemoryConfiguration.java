// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A configuration held in nested maps. */
public class MemoryConfiguration implements Configuration {

	/**
	 * Unlike Bukkit, which keeps nested values as ConfigurationSection objects, this stub keeps
	 * them as plain maps, so get returns a Map for a section.
	 */
	protected final Map<String, Object> root = new LinkedHashMap<>();
	private Configuration defaults;

	@SuppressWarnings("unchecked")
	private Object find(String path) {
		Object current = root;
		for (String part : path.split("\\.")) {
			if (!(current instanceof Map)) return null;
			current = ((Map<String, Object>) current).get(part);
		}
		return current;
	}

	@Override
	public Object get(String path) {
		Object value = find(path);
		if (value == null && defaults != null) return defaults.get(path);
		return value;
	}

	@Override
	public Object get(String path, Object def) {
		Object value = find(path);
		return value == null ? def : value;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> current = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = current.get(parts[i]);
			if (!(next instanceof Map)) {
				if (value == null) return;
				next = new LinkedHashMap<String, Object>();
				current.put(parts[i], next);
			}
			current = (Map<String, Object>) next;
		}
		if (value == null) {
			current.remove(parts[parts.length - 1]);
		} else {
			current.put(parts[parts.length - 1], value);
		}
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public boolean isSet(String path) {
		return find(path) != null;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		collectKeys(root, "", deep, keys);
		return Collections.unmodifiableSet(keys);
	}

	@SuppressWarnings("unchecked")
	private static void collectKeys(Map<String, Object> map, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = prefix + entry.getKey();
			keys.add(key);
			if (deep && entry.getValue() instanceof Map) {
				collectKeys((Map<String, Object>) entry.getValue(), key + ".", true, keys);
			}
		}
	}

	@Override
	public String getString(String path) {
		Object def = defaults == null ? null : defaults.get(path);
		return getString(path, def == null ? null : def.toString());
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null || value instanceof Map ? def : value.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, defaults == null ? 0 : defaults.getInt(path));
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public long getLong(String path) {
		return getLong(path, defaults == null ? 0L : defaults.getLong(path));
	}

	@Override
	public long getLong(String path, long def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, defaults == null ? 0D : defaults.getDouble(path));
	}

	@Override
	public double getDouble(String path, double def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, defaults != null && defaults.getBoolean(path));
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@Override
	public List<String> getStringList(String path) {
		Object value = get(path);
		List<String> result = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				// Bukkit keeps only strings and primitive wrappers here; this stub keeps the
				// toString of every non-null element.
				if (o != null) result.add(o.toString());
			}
		}
		return result;
	}

	@Override
	public void setDefaults(Configuration defaults) {
		// Bukkit rejects null defaults; this stub accepts them.
		this.defaults = defaults;
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}
}
