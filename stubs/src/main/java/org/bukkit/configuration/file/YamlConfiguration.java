// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration in YAML (read and written with SnakeYAML). */
public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String dump = new Yaml(options).dump(root);
		// Unlike Bukkit, which writes back the header comment read on load, this stub writes only
		// the values, so every comment in the file is lost on save.
		return "{}\n".equals(dump) ? "" : dump;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = new Yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException("Invalid YAML", e);
		}
		root.clear();
		if (loaded == null) return;
		if (!(loaded instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a map", null);
		}
		for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) loaded).entrySet()) {
			root.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
		}
	}

	@SuppressWarnings("unchecked")
	private static Object normalize(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new java.util.LinkedHashMap<>();
			for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
			}
			return map;
		}
		return value;
	}

	/** Reads the file; a missing or broken file gives an empty configuration (logged). */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			// no file yet: empty configuration
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
