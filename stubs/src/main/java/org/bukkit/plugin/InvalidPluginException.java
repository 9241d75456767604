// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {

	public InvalidPluginException(String message) {
		super(message);
	}

	public InvalidPluginException(Throwable cause) {
		super(cause);
	}

	public InvalidPluginException(Throwable cause, String message) {
		super(message, cause);
	}
}
