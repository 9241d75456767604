// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Values by dotted path ("a.b.c"). get(path) falls back to the defaults; get(path, def) and the
 * typed getters with a default return that default when this configuration has no such value.
 */
public interface Configuration {

	Object get(String path);

	Object get(String path, Object def);

	void set(String path, Object value);

	boolean contains(String path);

	boolean isSet(String path);

	Set<String> getKeys(boolean deep);

	String getString(String path);

	String getString(String path, String def);

	int getInt(String path);

	int getInt(String path, int def);

	long getLong(String path);

	long getLong(String path, long def);

	double getDouble(String path);

	double getDouble(String path, double def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	List<String> getStringList(String path);

	void setDefaults(Configuration defaults);

	Configuration getDefaults();
}
