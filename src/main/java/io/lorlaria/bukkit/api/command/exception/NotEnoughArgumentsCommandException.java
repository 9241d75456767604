/*
 * Signals that a command got too few arguments; the fixed message comes with an integer index that
 * callers read back through getIndex.
 */
package io.lorlaria.bukkit.api.command.exception;

public class NotEnoughArgumentsCommandException extends CommandException {
    private final int index;

    public NotEnoughArgumentsCommandException(int index) {
        this(index, null);
    }

    public NotEnoughArgumentsCommandException(int index, Throwable cause) {
        super("Not enough arguments", cause);

        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
