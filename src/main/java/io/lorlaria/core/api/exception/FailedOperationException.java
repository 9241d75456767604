/*
 * Unchecked exception carrying only a message, so code that throws it need not declare it in
 * signatures.
 */
package io.lorlaria.core.api.exception;

/**
 * Thrown when an operation cannot be carried out in the current state, such as completing a
 * promise twice.
 */
public class FailedOperationException extends RuntimeException {

    public FailedOperationException(String error) {
        super(error);
    }
}
