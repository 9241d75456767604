// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A plugin's logger: prefixes "[Name] " to every message and hands the record to the server's logger.
 */
public class PluginLogger extends Logger {

	private final String prefix;

	public PluginLogger(Plugin plugin) {
		super(plugin.getClass().getCanonicalName(), null);
		String prefix = plugin.getDescription().getPrefix();
		this.prefix = "[" + (prefix != null ? prefix : plugin.getDescription().getName()) + "] ";
		// Bukkit sets the server's logger as parent unconditionally and fails without one.
		if (plugin.getServer() != null && plugin.getServer().getLogger() != null) {
			setParent(plugin.getServer().getLogger());
		}
		setLevel(Level.ALL);
	}

	@Override
	public void log(LogRecord logRecord) {
		logRecord.setMessage(this.prefix + logRecord.getMessage());
		super.log(logRecord);
	}
}
