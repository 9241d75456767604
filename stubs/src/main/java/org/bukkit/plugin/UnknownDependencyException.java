// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

public class UnknownDependencyException extends RuntimeException {

	public UnknownDependencyException(String message) {
		super(message);
	}

	public UnknownDependencyException(Throwable cause) {
		super(cause);
	}

	public UnknownDependencyException(Throwable cause, String message) {
		super(message, cause);
	}
}
