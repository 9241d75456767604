/*
 * Registers commands under a name with aliases, removes them by name, and shows help.
 */
package io.lorlaria.bukkit.api.command;

public interface CommandManager {
	void registerCommand(String name, Command command, String... aliases);
	void unregisterCommand(String name);

	boolean displayCommandHelp(Command command, CommandInput input);
}
