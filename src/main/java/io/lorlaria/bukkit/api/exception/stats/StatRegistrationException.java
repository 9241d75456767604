/*
 * Unchecked exception type whose four constructors pass the message and cause straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package io.lorlaria.bukkit.api.exception.stats;

public class StatRegistrationException extends RuntimeException {

	public StatRegistrationException(String message) {
		super(message);
	}

	public StatRegistrationException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public StatRegistrationException(Throwable throwable) {
		super(throwable);
	}

	public StatRegistrationException() {
	}
}
