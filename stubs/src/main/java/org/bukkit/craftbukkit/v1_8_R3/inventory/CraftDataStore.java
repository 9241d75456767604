// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.pixory.spigot.api.bukkit.DataStore;

/** The key/value store behind ItemMeta.getCustomData(). */
public class CraftDataStore implements DataStore, Cloneable {

	private LinkedHashMap<String, Object> values = new LinkedHashMap<>();

	@Override
	public void set(String key, Object value) {
		if (key == null) throw new IllegalArgumentException("key cannot be null");
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	@Override
	public Object get(String key) {
		return values.get(key);
	}

	@Override
	public boolean has(String key) {
		return values.containsKey(key);
	}

	@Override
	public void remove(String key) {
		values.remove(key);
	}

	@Override
	public Set<String> getKeys() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** A read-only view of all entries. */
	public Map<String, Object> asMap() {
		return Collections.unmodifiableMap(values);
	}

	private Number number(String key) {
		Object v = values.get(key);
		if (v instanceof Number) return (Number) v;
		if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
		if (v instanceof String) {
			try {
				return Double.valueOf((String) v);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public Byte getByte(String key) {
		Number n = number(key);
		return n == null ? null : n.byteValue();
	}

	@Override
	public Short getShort(String key) {
		Number n = number(key);
		return n == null ? null : n.shortValue();
	}

	@Override
	public Integer getInteger(String key) {
		Number n = number(key);
		return n == null ? null : n.intValue();
	}

	@Override
	public Long getLong(String key) {
		Number n = number(key);
		return n == null ? null : n.longValue();
	}

	@Override
	public Float getFloat(String key) {
		Number n = number(key);
		return n == null ? null : n.floatValue();
	}

	@Override
	public Double getDouble(String key) {
		Number n = number(key);
		return n == null ? null : n.doubleValue();
	}

	@Override
	public Boolean getBoolean(String key) {
		Object v = values.get(key);
		if (v == null) return null;
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).doubleValue() != 0;
		return Boolean.parseBoolean(v.toString());
	}

	@Override
	public String getString(String key) {
		Object v = values.get(key);
		return v == null ? null : v.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public CraftDataStore clone() {
		try {
			CraftDataStore copy = (CraftDataStore) super.clone();
			copy.values = (LinkedHashMap<String, Object>) values.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CraftDataStore && values.equals(((CraftDataStore) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
