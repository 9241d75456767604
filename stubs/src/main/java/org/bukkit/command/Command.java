// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * A command: its name, label (the name it is registered under), aliases, description, usage and permission.
 */
public abstract class Command {

	private String name;
	private String nextLabel;
	private String label;
	private List<String> aliases;
	private List<String> activeAliases;
	private CommandMap commandMap = null;
	protected String description = "";
	protected String usageMessage;
	private String permission;
	private String permissionMessage;

	protected Command(String name) {
		this(name, "", "/" + name, new ArrayList<>());
	}

	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.nextLabel = name;
		this.label = name;
		this.description = description;
		this.usageMessage = usageMessage;
		this.aliases = aliases;
		this.activeAliases = new ArrayList<>(aliases);
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	/** Names of online players starting with the last argument. */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
		List<String> matches = new ArrayList<>();
		if (args.length == 0) {
			return matches;
		}
		String last = args[args.length - 1].toLowerCase();
		// Every online player whose name starts with the last argument is offered, unsorted;
		// Bukkit's Command rejects a null sender, alias or args, leaves out players the sending
		// player cannot see and sorts the names case-insensitively.
		for (org.bukkit.entity.Player player : org.bukkit.Bukkit.getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(last)) {
				matches.add(player.getName());
			}
		}
		return matches;
	}

	public String getName() {
		return this.name;
	}

	public boolean setName(String name) {
		if (!isRegistered()) {
			this.name = name;
			return true;
		}
		return false;
	}

	public String getPermission() {
		return this.permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/** True if the target may use this command; otherwise tells it so and returns false. */
	public boolean testPermission(CommandSender target) {
		if (testPermissionSilent(target)) {
			return true;
		}
		if (this.permissionMessage == null) {
			target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		} else if (this.permissionMessage.length() != 0) {
			for (String line : this.permissionMessage.replace("<permission>", this.permission).split("\n")) {
				target.sendMessage(line);
			}
		}
		return false;
	}

	public boolean testPermissionSilent(CommandSender target) {
		if (this.permission == null || this.permission.length() == 0) {
			return true;
		}
		for (String permission : this.permission.split(";")) {
			if (target.hasPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean setLabel(String name) {
		this.nextLabel = name;
		if (!isRegistered()) {
			this.label = name;
			return true;
		}
		return false;
	}

	public boolean register(CommandMap commandMap) {
		if (allowChangesFrom(commandMap)) {
			this.commandMap = commandMap;
			return true;
		}
		return false;
	}

	public boolean unregister(CommandMap commandMap) {
		if (allowChangesFrom(commandMap)) {
			this.commandMap = null;
			this.activeAliases = new ArrayList<>(this.aliases);
			this.label = this.nextLabel;
			return true;
		}
		return false;
	}

	private boolean allowChangesFrom(CommandMap commandMap) {
		return this.commandMap == null || this.commandMap == commandMap;
	}

	public boolean isRegistered() {
		return this.commandMap != null;
	}

	public List<String> getAliases() {
		return this.activeAliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		if (!isRegistered()) {
			this.activeAliases = new ArrayList<>(aliases);
		}
		return this;
	}

	public String getPermissionMessage() {
		return this.permissionMessage;
	}

	public Command setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	public String getDescription() {
		return this.description;
	}

	public Command setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	public String getUsage() {
		return this.usageMessage;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}

	@Override
	public String toString() {
		return getClass().getName() + '(' + this.name + ')';
	}
}
