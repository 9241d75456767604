/*
 * Unchecked exception type; each constructor forwards its message and cause unchanged to
 * RuntimeException, so no throws clause is needed.
 */
package io.lorlaria.bukkit.api.exception.stats;

public class StatRestrictedException extends RuntimeException {

	public StatRestrictedException(String message) {
		super(message);
	}

	public StatRestrictedException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public StatRestrictedException(Throwable throwable) {
		super(throwable);
	}

	public StatRestrictedException() {
	}
}
