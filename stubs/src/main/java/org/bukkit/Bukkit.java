// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Static access to the one running server, set by the server at start. */
public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** Sets the running server; null clears it (for a new server in the same JVM). */
	public static void setServer(Server server) {
		// Bukkit throws UnsupportedOperationException when a server is already set; this stub
		// replaces it.
		Bukkit.server = server;
	}
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static int getMaxPlayers() { return server.getMaxPlayers(); }
	public static int getPort() { return server.getPort(); }
	public static int getViewDistance() { return server.getViewDistance(); }
	public static String getIp() { return server.getIp(); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	@Deprecated
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
	public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }
	public static Logger getLogger() { return server.getLogger(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
}
