// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.metadata;

import java.lang.ref.WeakReference;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.NumberConversions;

/** A metadata value set once by a plugin; the as* methods convert it. */
public class FixedMetadataValue implements MetadataValue {

	private final WeakReference<Plugin> owningPlugin;
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		if (owningPlugin == null) throw new IllegalArgumentException("owningPlugin cannot be null");
		this.owningPlugin = new WeakReference<>(owningPlugin);
		this.value = value;
	}

	@Override public Object value() { return value; }
	@Override public int asInt() { return NumberConversions.toInt(value); }
	@Override public float asFloat() { return (float) NumberConversions.toDouble(value); }
	@Override public double asDouble() { return NumberConversions.toDouble(value); }
	/**
	 * Non-numeric values are parsed as a double and truncated here, so "2.7" gives 2, where
	 * Bukkit's long conversion gives 0.
	 */
	@Override public long asLong() { return value instanceof Number ? ((Number) value).longValue() : (long) NumberConversions.toDouble(value); }
	@Override public short asShort() { return (short) asInt(); }
	@Override public byte asByte() { return (byte) asInt(); }

	@Override
	public boolean asBoolean() {
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof Number) return ((Number) value).intValue() != 0;
		if (value instanceof String) return Boolean.parseBoolean((String) value);
		return value != null;
	}

	@Override
	public String asString() {
		return value == null ? "" : value.toString();
	}

	@Override
	public Plugin getOwningPlugin() {
		return owningPlugin.get();
	}

	@Override
	public void invalidate() {
		// A fixed value never needs recomputing.
	}
}
