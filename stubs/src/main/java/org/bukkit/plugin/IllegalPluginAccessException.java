// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {

	public IllegalPluginAccessException(String message) {
		super(message);
	}
}
