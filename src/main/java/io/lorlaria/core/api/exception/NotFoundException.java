/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package io.lorlaria.core.api.exception;

public class NotFoundException extends RuntimeException {

    private static final long serialVersionUID = -1234765435643L;

    public NotFoundException(String error) {
        super(error);
    }

    public NotFoundException(String error, Exception ex) {
        super(error, ex);
    }
}
