// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The content of a plugin.yml: name, main, version, description, authors, website, prefix, depend,
 * softdepend, loadbefore and commands.
 */
public final class PluginDescriptionFile {

	private String name;
	private String main;
	private String version;
	private String description;
	private String website;
	private String prefix;
	private List<String> authors = new ArrayList<>();
	private List<String> depend = new ArrayList<>();
	private List<String> softDepend = new ArrayList<>();
	private List<String> loadBefore = new ArrayList<>();
	private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		this(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
		Object loaded;
		try {
			loaded = new Yaml().load(reader);
		} catch (RuntimeException e) {
			throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
		}
		if (!(loaded instanceof Map)) {
			throw new InvalidDescriptionException("plugin.yml is not a map");
		}
		loadMap((Map<?, ?>) loaded);
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName.replace(' ', '_');
		this.version = pluginVersion;
		this.main = mainClass;
	}

	/**
	 * Keys such as permissions and load are not read here, though Bukkit parses them.
	 */
	private void loadMap(Map<?, ?> map) throws InvalidDescriptionException {
		Object name = map.get("name");
		if (name == null) {
			throw new InvalidDescriptionException("name is not defined");
		}
		this.name = name.toString();
		if (!this.name.matches("^[A-Za-z0-9 _.-]+$")) {
			throw new InvalidDescriptionException("name '" + this.name + "' contains invalid characters.");
		}
		this.name = this.name.replace(' ', '_');
		Object version = map.get("version");
		if (version == null) {
			throw new InvalidDescriptionException("version is not defined");
		}
		this.version = version.toString();
		Object main = map.get("main");
		if (main == null) {
			throw new InvalidDescriptionException("main is not defined");
		}
		this.main = main.toString();
		if (this.main.startsWith("org.bukkit.")) {
			throw new InvalidDescriptionException("main may not be within the org.bukkit namespace");
		}
		this.description = map.get("description") != null ? map.get("description").toString() : null;
		this.website = map.get("website") != null ? map.get("website").toString() : null;
		this.prefix = map.get("prefix") != null ? map.get("prefix").toString() : null;
		if (map.get("author") != null) {
			this.authors.add(map.get("author").toString());
		}
		// Unlike Bukkit, a single string is accepted for authors, depend, softdepend and
		// loadbefore, and author names get spaces replaced by underscores; Bukkit rejects a
		// non-list as a wrong type and keeps author names as written.
		this.authors.addAll(stringList(map.get("authors"), "authors"));
		this.depend = stringList(map.get("depend"), "depend");
		this.softDepend = stringList(map.get("softdepend"), "softdepend");
		this.loadBefore = stringList(map.get("loadbefore"), "loadbefore");
		Object commands = map.get("commands");
		if (commands != null) {
			if (!(commands instanceof Map)) {
				throw new InvalidDescriptionException("commands are of wrong type");
			}
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) commands).entrySet()) {
				Map<String, Object> values = new LinkedHashMap<>();
				// A command whose value is set but is not a map gets an empty map here, while
				// Bukkit rejects it as commands of the wrong type.
				if (entry.getValue() instanceof Map) {
					for (Map.Entry<?, ?> value : ((Map<?, ?>) entry.getValue()).entrySet()) {
						values.put(value.getKey().toString(), value.getValue());
					}
				}
				this.commands.put(entry.getKey().toString(), values);
			}
		}
	}

	private static List<String> stringList(Object value, String key) throws InvalidDescriptionException {
		List<String> list = new ArrayList<>();
		if (value == null) {
			return list;
		}
		if (value instanceof Iterable) {
			for (Object element : (Iterable<?>) value) {
				list.add(element.toString().replace(' ', '_'));
			}
		} else if (value instanceof String) {
			list.add(((String) value).replace(' ', '_'));
		} else {
			throw new InvalidDescriptionException(key + " is of wrong type");
		}
		return list;
	}

	public String getName() {
		return this.name;
	}

	public String getVersion() {
		return this.version;
	}

	public String getMain() {
		return this.main;
	}

	public String getDescription() {
		return this.description;
	}

	public List<String> getAuthors() {
		return Collections.unmodifiableList(this.authors);
	}

	public String getWebsite() {
		return this.website;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public List<String> getDepend() {
		return Collections.unmodifiableList(this.depend);
	}

	public List<String> getSoftDepend() {
		return Collections.unmodifiableList(this.softDepend);
	}

	public List<String> getLoadBefore() {
		return Collections.unmodifiableList(this.loadBefore);
	}

	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(this.commands);
	}

	public String getFullName() {
		return this.name + " v" + this.version;
	}
}
