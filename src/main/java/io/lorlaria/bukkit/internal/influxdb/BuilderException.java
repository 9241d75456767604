/*
 * Unchecked exception that carries only a message and has a fixed serialVersionUID.
 */
package io.lorlaria.bukkit.internal.influxdb;

public class BuilderException extends RuntimeException {

	private static final long serialVersionUID = 4178882805281378918L;

	public BuilderException(final String message) {
        super(message);
    }
}
