// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Loads plugins from files of one kind (see getPluginFileFilters).
 */
public interface PluginLoader {

	/**
	 * Lacks Bukkit's createRegisteredListeners; the manager builds listeners itself.
	 */
	Plugin loadPlugin(File file) throws InvalidPluginException, UnknownDependencyException;

	PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException;

	Pattern[] getPluginFileFilters();

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
