// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public interface PluginIdentifiableCommand {

	Plugin getPlugin();
}
