/*
 * Defines an unchecked exception carrying a player-facing message, optionally wrapping the
 * underlying cause so that the first failure stays in the stack trace.
 */
package io.lorlaria.bukkit.api.command.exception;

/**
 * Unchecked error raised while a command reads or runs its arguments. Its message is shown to the
 * sender by the command manager, so it must be readable by a player.
 */
public class CommandException extends RuntimeException {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
