/*
 * Turns words like on, off, yes or 1 into a Boolean for command arguments, through a single shared
 * instance from get(); anything unrecognised becomes an InvalidArgumentTypeCommandException.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;

import org.bukkit.command.CommandSender;

/** Boolean type. */
public class BooleanArgType extends ArgType<Boolean> {
	
	private static final BooleanArgType inst = new BooleanArgType();
	public static BooleanArgType get() { return inst; }
	
	@Override
	public String getName(CommandSender sender) {
		return "on/off";
	}
	
	@Override
	public Boolean read(CommandSender sender, String input) throws CommandException {
		// Lowercasing first lets "ON" or "True" match the lowercase literals below, and the
		// lowercased text is also what the error reports.
		input = input.toLowerCase();
		
		if (input.equals("true") || input.equals("on") || input.equals("yes") || input.equals("oui") || input.equals("1")) {
			return true;
		}
		else if (input.equals("false") || input.equals("off") || input.equals("no") || input.equals("non") || input.equals("0")) {
			return false;
		}
		else {
			throw new InvalidArgumentTypeCommandException(this, input);
		}
	}

}
