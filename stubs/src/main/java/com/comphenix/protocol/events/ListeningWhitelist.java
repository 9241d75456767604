// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The packet types a listener wants on one side, and its priority there.
 */
public class ListeningWhitelist {

	public static final ListeningWhitelist EMPTY_WHITELIST = new ListeningWhitelist(ListenerPriority.LOW, Collections.emptySet());

	private final ListenerPriority priority;
	private final Set<PacketType> types;

	public ListeningWhitelist(ListenerPriority priority, Collection<PacketType> types) {
		this.priority = priority;
		this.types = Collections.unmodifiableSet(new LinkedHashSet<>(types));
	}

	public ListenerPriority getPriority() {
		return priority;
	}

	public Set<PacketType> getTypes() {
		return types;
	}

	@Override
	public String toString() {
		return "ListeningWhitelist{priority=" + priority + ", types=" + types + "}";
	}
}
