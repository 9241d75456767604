/*
 * Parses a 32-bit integer for command arguments via one shared instance, wrapping any failure as
 * an InvalidArgumentTypeCommandException.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;

import org.bukkit.command.CommandSender;

/** 32 bits integer number type. */
public class IntArgType extends ArgType<Integer> {
	
	private static final IntArgType inst = new IntArgType();
	public static IntArgType get() { return inst; }
	
	@Override
	public String getName(CommandSender sender) {
		return "nombre entier";
	}
	
	@Override
	public Integer read(CommandSender sender, String input) throws CommandException {
		try {
			// Integer.valueOf accepts "+5" or "-5" but rejects "1.5" and "2147483648", which
			// exceeds Integer.MAX_VALUE; those end in the catch.
			return Integer.valueOf(input);
		}
		catch (Exception e) {
			throw new InvalidArgumentTypeCommandException(this, input);
		}
	}

}
