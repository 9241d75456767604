// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Turns the commands section of a plugin.yml into PluginCommands (description, usage, aliases,
 * permission, permission-message).
 */
public class PluginCommandYamlParser {

	public static List<Command> parse(Plugin plugin) {
		List<Command> commands = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
			if (entry.getKey().contains(":")) {
				plugin.getLogger().severe("Could not load command " + entry.getKey() + " for plugin " + plugin.getName() + ": Illegal Characters");
				continue;
			}
			// Unlike Bukkit, which makes a new PluginCommand for every entry, this stub first
			// takes the one JavaPlugin.getCommand returns.
			Command command = plugin instanceof JavaPlugin ? ((JavaPlugin) plugin).getCommand(entry.getKey()) : null;
			if (command == null) {
				command = create(entry.getKey(), entry.getValue(), plugin);
			}
			commands.add(command);
		}
		return commands;
	}

	public static PluginCommand create(String name, Map<String, Object> values, Plugin plugin) {
		PluginCommand command = new PluginCommand(name, plugin);
		Object description = values.get("description");
		Object usage = values.get("usage");
		Object aliases = values.get("aliases");
		Object permission = values.get("permission");
		Object permissionMessage = values.get("permission-message");
		if (description != null) {
			command.setDescription(description.toString());
		}
		if (usage != null) {
			command.setUsage(usage.toString());
		}
		if (aliases != null) {
			List<String> aliasList = new ArrayList<>();
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					// An alias containing ':' is dropped silently here, while Bukkit logs it as
					// having illegal characters.
					if (!alias.toString().contains(":")) {
						aliasList.add(alias.toString());
					}
				}
			} else if (!aliases.toString().contains(":")) {
				aliasList.add(aliases.toString());
			}
			command.setAliases(aliasList);
		}
		if (permission != null) {
			command.setPermission(permission.toString());
		}
		if (permissionMessage != null) {
			command.setPermissionMessage(permissionMessage.toString());
		}
		return command;
	}
}
