/*
 * Signals that a command argument could not be read as its expected type, keeping both the
 * argument type and the raw input text so a handler can report them.
 */
package io.lorlaria.bukkit.api.command.exception;

import io.lorlaria.bukkit.api.command.argument.type.ArgType;

public class InvalidArgumentTypeCommandException extends CommandException {
    private final ArgType<?> argType;
    private final String arg;

    public InvalidArgumentTypeCommandException(ArgType<?> argType, String arg) {
        this(argType, arg, null);
    }

    public InvalidArgumentTypeCommandException(ArgType<?> argType, String arg, Throwable cause) {
        // The message is fixed, so the failing argument reaches callers only through the getters.
        super("Invalid type for argument", cause);

        this.argType = argType;
        this.arg = arg;
    }

    public ArgType<?> getArgType() {
        return argType;
    }

    public String getArg() {
        return arg;
    }
}
