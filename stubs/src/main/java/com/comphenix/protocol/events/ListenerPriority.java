// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.events;

/**
 * Order in which packet listeners run: LOWEST first, MONITOR last.
 */
public enum ListenerPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
