/*
 * Base class for a node in a command tree, holding a name, an optional description and permission,
 * named subcommands with alias arrays, and an ordered list of typed arguments. Arguments are read
 * back by index, and getArgument returns null past the end so matchers can detect shorter
 * commands. run() falls back to showing help through the command manager, and subclasses override
 * it.
 */
package io.lorlaria.bukkit.api.command;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.command.argument.CommandArgument;
import io.lorlaria.bukkit.api.command.argument.type.ArgType;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class Command {
	/**
	 * Keyed by subcommand name in insertion order and kept in step with subCommands by
	 * addSubCommand.
	 */
	private final Map<String, String[]> subCommandsAliases = new LinkedHashMap<>();
	private final Map<String, Command> subCommands = new LinkedHashMap<>();
	private final List<CommandArgument<?>> arguments = new LinkedList<>();
	private String name, description;
	private Perm permission;

	/**
	 * Create a new Command object
	 * @param name is the command name
	 */
	public Command(String name) {
		this.name = name;
	}

	/**
	 * Create a new Command object
	 * @param name is the command name
	 * @param description is the command description
	 */
	public Command(String name, String description) {
		this(name);
		this.description = description;
	}

	/**
	 * Leaves name and description null.
	 */
	public Command() {}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String[]> getSubCommandsAliases() {
		return Collections.unmodifiableMap(subCommandsAliases);
	}

	public Map<String, Command> getSubCommands() {
		return Collections.unmodifiableMap(subCommands);
	}

	public Perm getPermission() {
		return permission;
	}

	public void setPermission(Perm permission) {
		this.permission = permission;
	}

	/**
	 * Re-adding an existing name replaces both its command and its aliases.
	 */
	public void addSubCommand(String name, Command subCommand, String... aliases) {
		this.subCommands.put(name, subCommand);
		this.subCommandsAliases.put(name, aliases);
	}

	public <T> CommandArgument<T> addArgument(CommandArgument<T> arg) {
		this.arguments.add(arg);
		return arg;
	}

	public <T> CommandArgument<T> addArgument(ArgType<T> type, String name) {
		return addArgument(new CommandArgument<>(type, name));
	}

	public List<CommandArgument<?>> getArguments() {
		return Collections.unmodifiableList(arguments);
	}

	public CommandArgument<?> getArgument(int index) {
		// Indexes past the last argument return null rather than throwing; negative indexes reach
		// List.get and throw.
		if (index >= this.arguments.size()) return null;
		return this.arguments.get(index);
	}

	/**
	 * Builds e.g. "<player> [amount]", with required names in angle brackets, optional ones in
	 * square brackets, space-separated; returns an empty string when there are no arguments.
	 */
	public String getArgumentsHelp() {
		StringBuilder str = new StringBuilder();

		boolean first = true;
		for (CommandArgument<?> arg : getArguments()) {
			if (!first) str.append(" "); else first = false;

			str.append(arg.isOptional() ? "[" : "<");
			str.append(arg.getName());
			str.append(arg.isOptional() ? "]" : ">");
		}

		return str.toString();
	}

	public boolean displayHelp(CommandInput input) {
		return HAPI.getCommandManager().displayCommandHelp(this, input);
	}

	/**
	 * Displays the command help by default.
	 */
	public boolean run(CommandInput input) throws Exception {
		return displayHelp(input);
	}

	public TextBuilder getNewResponseBuilder() {
		// Starts a message with the command name in dark-gray parentheses, e.g. "(give) ", using
		// the commands theme.
		return new TextBuilder(DefaultTextThemes.COMMANDS)
				.append(ChatColor.DARK_GRAY, "(")
				.title(this.getName())
				.append(ChatColor.DARK_GRAY, ") ");
	}
}
