// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A command of a plugin's plugin.yml; runs its executor (by default the plugin itself).
 */
public final class PluginCommand extends Command implements PluginIdentifiableCommand {

	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.executor = owner;
		this.owningPlugin = owner;
		this.usageMessage = "";
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!this.owningPlugin.isEnabled()) {
			return false;
		}
		if (!testPermission(sender)) {
			return true;
		}
		boolean success;
		try {
			success = this.executor.onCommand(sender, this, commandLabel, args);
		} catch (Throwable t) {
			throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin " + this.owningPlugin.getDescription().getFullName(), t);
		}
		if (!success && this.usageMessage.length() > 0) {
			for (String line : this.usageMessage.replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor == null ? this.owningPlugin : executor;
	}

	public CommandExecutor getExecutor() {
		return this.executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public TabCompleter getTabCompleter() {
		return this.completer;
	}

	@Override
	public Plugin getPlugin() {
		return this.owningPlugin;
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// Unlike Bukkit, which rejects null arguments and wraps a completer's exception in a
		// CommandException, this stub does neither; SimpleCommandMap.tabComplete still wraps it.
		List<String> completions = null;
		if (this.completer != null) {
			completions = this.completer.onTabComplete(sender, this, alias, args);
		}
		if (completions == null && this.executor instanceof TabCompleter) {
			completions = ((TabCompleter) this.executor).onTabComplete(sender, this, alias, args);
		}
		if (completions == null) {
			return super.tabComplete(sender, alias, args);
		}
		return completions;
	}
}
