// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;

/**
 * The server's commands by lower-case label; each command is also known as fallbackPrefix:label. A label
 * already taken by another command keeps it (the newcomer is then reachable by its prefixed label only);
 * an alias never replaces an existing entry.
 */
public class SimpleCommandMap implements CommandMap {

	protected final Map<String, Command> knownCommands = new HashMap<>();
	private final Server server;

	public SimpleCommandMap(Server server) {
		// Unlike Bukkit, whose constructor also registers its default commands (version, plugins,
		// reload and others), this stub starts with an empty map.
		this.server = server;
	}

	@Override
	public void registerAll(String fallbackPrefix, List<Command> commands) {
		if (commands != null) {
			for (Command command : commands) {
				register(fallbackPrefix, command);
			}
		}
	}

	@Override
	public boolean register(String fallbackPrefix, Command command) {
		return register(command.getName(), fallbackPrefix, command);
	}

	@Override
	public synchronized boolean register(String label, String fallbackPrefix, Command command) {
		label = label.toLowerCase().trim();
		fallbackPrefix = fallbackPrefix.toLowerCase().trim();
		boolean registered = register(label, command, false, fallbackPrefix);
		List<String> activeAliases = command.getAliases();
		for (String alias : new ArrayList<>(activeAliases)) {
			if (!register(alias.toLowerCase().trim(), command, true, fallbackPrefix)) {
				activeAliases.remove(alias);
			}
		}
		if (!registered) {
			command.setLabel(fallbackPrefix + ":" + label);
		}
		command.register(this);
		return registered;
	}

	private boolean register(String label, Command command, boolean isAlias, String fallbackPrefix) {
		this.knownCommands.put(fallbackPrefix + ":" + label, command);
		if (isAlias && this.knownCommands.containsKey(label)) {
			return false;
		}
		Command conflict = this.knownCommands.get(label);
		if (conflict != null && conflict != command && conflict.getLabel().equals(label)) {
			return false;
		}
		if (!isAlias) {
			command.setLabel(label);
		}
		this.knownCommands.put(label, command);
		return true;
	}

	/**
	 * Runs "label args..." (a leading '/' is ignored) with the command known under that label or alias.
	 * Returns false if there is no such command; a command's exception comes back as CommandException.
	 */
	@Override
	public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
		if (commandLine.startsWith("/")) {
			commandLine = commandLine.substring(1);
		}
		String[] args = commandLine.split(" ");
		if (args.length == 0) {
			return false;
		}
		String sentCommandLabel = args[0].toLowerCase();
		Command target = getCommand(sentCommandLabel);
		if (target == null) {
			return false;
		}
		try {
			target.execute(sender, sentCommandLabel, Arrays.copyOfRange(args, 1, args.length));
		} catch (CommandException e) {
			throw e;
		} catch (Throwable t) {
			throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, t);
		}
		return true;
	}

	@Override
	public synchronized void clearCommands() {
		for (Command command : this.knownCommands.values()) {
			command.unregister(this);
		}
		this.knownCommands.clear();
	}

	@Override
	public synchronized Command getCommand(String name) {
		return this.knownCommands.get(name.toLowerCase());
	}

	public synchronized Collection<Command> getCommands() {
		// Unlike Bukkit, which returns an unmodifiable view of every entry and so lists a command
		// once per label and alias, this stub returns a copy holding each command once.
		return new LinkedHashSet<>(this.knownCommands.values());
	}

	/** Completions of a partial command line: labels when there is no space yet, else the command's own. */
	@Override
	public List<String> tabComplete(CommandSender sender, String cmdLine) {
		int spaceIndex = cmdLine.indexOf(' ');
		if (spaceIndex == -1) {
			List<String> completions = new ArrayList<>();
			String prefix = cmdLine.startsWith("/") ? "/" : "";
			String partial = cmdLine.substring(prefix.length()).toLowerCase();
			synchronized (this) {
				for (Map.Entry<String, Command> entry : this.knownCommands.entrySet()) {
					if (entry.getKey().startsWith(partial) && entry.getValue().testPermissionSilent(sender)) {
						completions.add(prefix + entry.getKey());
					}
				}
			}
			completions.sort(String.CASE_INSENSITIVE_ORDER);
			return completions;
		}
		String label = cmdLine.substring(cmdLine.startsWith("/") ? 1 : 0, spaceIndex);
		Command target = getCommand(label);
		if (target == null || !target.testPermissionSilent(sender)) {
			return null;
		}
		String[] args = cmdLine.substring(spaceIndex + 1).split(" ", -1);
		try {
			return target.tabComplete(sender, label, args);
		} catch (CommandException e) {
			throw e;
		} catch (Throwable t) {
			throw new CommandException("Unhandled exception executing tab-completer for '" + cmdLine + "' in " + target, t);
		}
	}

	public Server getServer() {
		return this.server;
	}
}
