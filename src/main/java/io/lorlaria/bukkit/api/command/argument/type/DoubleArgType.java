/*
 * Parses a finite double for command arguments via one shared instance, reporting any parse
 * failure as an InvalidArgumentTypeCommandException.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;

import org.bukkit.command.CommandSender;

/** Double floating point number type. */
public class DoubleArgType extends ArgType<Double> {
	
	private static final DoubleArgType inst = new DoubleArgType();
	public static DoubleArgType get() { return inst; }
	
	@Override
	public String getName(CommandSender sender) {
		return "nombre décimal";
	}
	
	@Override
	public Double read(CommandSender sender, String input) throws CommandException {
		try {
			Double val = Double.valueOf(input);
			
			// Double.valueOf accepts "NaN" and "Infinity", and "1e400" overflows to Infinity, so
			// these are rejected here; the thrown Exception lands in the catch below.
			if (val.isNaN() || val.isInfinite()) {
				throw new Exception("Invalid double value");
			}
			
			return val;
		}
		catch (Exception e) {
			throw new InvalidArgumentTypeCommandException(this, input);
		}
	}

}
