// Stand-in of the Pixory Spigot fork API, written from this project's callers.
package net.pixory.spigot.api.bukkit;

import java.util.Set;

/**
 * Free key/value data kept with an item (ItemMeta.getCustomData()). The typed getters return
 * null when the key is absent; numbers are converted to the asked type.
 */
public interface DataStore {

	/** Stores a value; null removes the key. */
	void set(String key, Object value);

	Object get(String key);

	boolean has(String key);

	void remove(String key);

	Set<String> getKeys();

	boolean isEmpty();

	Byte getByte(String key);

	Short getShort(String key);

	Integer getInteger(String key);

	Long getLong(String key);

	Float getFloat(String key);

	Double getDouble(String key);

	Boolean getBoolean(String key);

	String getString(String key);
}
