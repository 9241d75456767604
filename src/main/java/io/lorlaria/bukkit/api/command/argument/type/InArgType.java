/*
 * Accepts only strings from a fixed set given at construction, and names itself by joining that
 * set with slashes.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.command.exception.InvalidArgumentTypeCommandException;

import java.util.Collection;

import org.bukkit.command.CommandSender;

/**
 * Argument type that allows string values into a predetermined list.
 */
public class InArgType extends ArgType<String> {

	private final String name;
	private final String[] allowedArgs;
	
	public InArgType(Collection<String> allowedArgs) {
		this(allowedArgs.toArray(new String[0]));
	}
	
	/**
	 * Builds the display name, e.g. ("add", "remove") gives "add/remove"; an empty set gives an
	 * empty name.
	 */
	public InArgType(String... allowedArgs) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < allowedArgs.length; i++) {
			if (i != 0)
				str.append("/");
			str.append(allowedArgs[i]);
		}
		this.name = str.toString();
		this.allowedArgs = allowedArgs;
	}
	
	@Override
	public String getName(CommandSender sender) {
		return name;
	}
	
	@Override
	public String read(CommandSender sender, String input) throws CommandException {
		// The match is made on the lowercased input, so "ADD" matches an entry "add", and only
		// lowercase entries can ever match.
		input = input.toLowerCase();
		
		for (String s : allowedArgs) {
			if (s.equals(input))
				return input;
		}
	
		throw new InvalidArgumentTypeCommandException(this, input);
	}

}
