/*
 * Checked exception thrown by ResourceLoader.reload; its four constructors mirror those of
 * Exception, taking a message, a cause, both or neither.
 */
package io.lorlaria.core.api.i18n.loader;

public class ResourceLoadFailedException extends Exception {
    public ResourceLoadFailedException(Throwable cause) {
        super(cause);
    }

    public ResourceLoadFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceLoadFailedException(String message) {
        super(message);
    }

    public ResourceLoadFailedException() {
    }
}
