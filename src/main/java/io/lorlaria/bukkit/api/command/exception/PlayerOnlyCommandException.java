/*
 * Signals that a command was run by a sender that is not a player; both constructors share one
 * fixed message, and the no-argument one passes a null cause.
 */
package io.lorlaria.bukkit.api.command.exception;

public class PlayerOnlyCommandException extends CommandException {
    public PlayerOnlyCommandException() {
        this(null);
    }

    public PlayerOnlyCommandException(Throwable cause) {
        super("You must be a player to execute this command", cause);
    }
}
