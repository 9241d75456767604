// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

	public InvalidDescriptionException(String message) {
		super(message);
	}

	public InvalidDescriptionException(Throwable cause) {
		super(cause);
	}

	public InvalidDescriptionException(Throwable cause, String message) {
		super(message, cause);
	}
}
