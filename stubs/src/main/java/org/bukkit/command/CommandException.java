// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.command;

public class CommandException extends RuntimeException {

	public CommandException() {
	}

	public CommandException(String message) {
		super(message);
	}

	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
