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
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {

	String getVersion();

	Collection<? extends Player> getOnlinePlayers();

	int getMaxPlayers();

	int getPort();

	int getViewDistance();

	String getIp();

	boolean hasWhitelist();

	int broadcastMessage(String message);

	@Deprecated
	Player getPlayer(String name);

	Player getPlayerExact(String name);

	Player getPlayer(UUID id);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	List<World> getWorlds();

	World createWorld(WorldCreator creator);

	File getWorldContainer();

	Logger getLogger();

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	Messenger getMessenger();

	ScoreboardManager getScoreboardManager();

	boolean isPrimaryThread();

	void shutdown();

	Spigot spigot();

	/** Spigot's extra server methods. */
	interface Spigot {

		/** Ticks per second over the last 1, 5 and 15 minutes. */
		double[] getTPS();
	}
}
