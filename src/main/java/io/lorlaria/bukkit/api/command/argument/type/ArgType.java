package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;

import org.bukkit.command.CommandSender;

/**
 * Represents a command argument's input type.
 * 
 * <p>Argument types can be anything as Player, String, Number, anything. The superclass
 * itself handles all argument types as strings but you may create new inheritances to
 * handle any kind of objects as inputs. It also allow you to make custom types more 
 * representative with their type name.</p>
 */
public abstract class ArgType<T> {

	/** Gets the argument's literal name. This name may be used in commands syntaxes. */
	public abstract String getName(CommandSender sender);
	
	/**
	 * Reads the given command input as a typed object.
	 * @param input the input
	 * @return the object parsed from the input
	 * @throws CommandException if the input can't be read
	 */
	public abstract T read(CommandSender sender, String input) throws CommandException;
	
	/**
	 * Tells if the given argument string is valid by this type format's. This method is used to give
	 * possibilities to complete the command.
	 */
	public boolean isValidFormat(CommandSender sender, String arg) {
		// Any exception thrown by read, not only CommandException, counts as an invalid format.
		// The player types override this to test a name pattern instead of reading.
		try {
			read(sender, arg);
			return true;
		}
		catch (Exception e) {
			return false; 
		}
	}
	
}
