// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.injector.server;

import org.bukkit.entity.Player;

/**
 * The player object of a connection that has not logged in yet (no real player behind it).
 */
public abstract class TemporaryPlayer implements Player {
}
