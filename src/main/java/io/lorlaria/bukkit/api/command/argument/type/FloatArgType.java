/*
 * Parses a finite float for command arguments via one shared instance, turning every failure into
 * an InvalidArgumentTypeCommandException.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;

import org.bukkit.command.CommandSender;

/** Floating point number type. */
public class FloatArgType extends ArgType<Float> {
	
	private static final FloatArgType inst = new FloatArgType();
	public static FloatArgType get() { return inst; }
	
	@Override
	public String getName(CommandSender sender) {
		return "nombre décimal";
	}
	
	@Override
	public Float read(CommandSender sender, String input) throws CommandException {
		try {
			Float val = Float.valueOf(input);
			
			// Besides the literals "NaN" and "Infinity", values beyond the float range such as
			// "1e39" parse to Infinity and are refused here.
			if (val.isNaN() || val.isInfinite()) {
				throw new Exception("Invalid float value");
			}
			
			return val;
		}
		catch (Exception e) {
			throw new InvalidArgumentTypeCommandException(this, input);
		}
	}

}
