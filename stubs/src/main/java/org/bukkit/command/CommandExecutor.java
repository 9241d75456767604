// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
