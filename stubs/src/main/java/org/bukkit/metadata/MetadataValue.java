// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

	Object value();

	int asInt();

	float asFloat();

	double asDouble();

	long asLong();

	short asShort();

	byte asByte();

	boolean asBoolean();

	String asString();

	Plugin getOwningPlugin();

	void invalidate();
}
