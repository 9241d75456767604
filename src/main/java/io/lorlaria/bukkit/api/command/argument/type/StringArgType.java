/*
 * Hands the raw input back unchanged; read never throws, so the inherited isValidFormat accepts
 * every argument, and get() shares one instance.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import org.bukkit.command.CommandSender;

/** Basic string type. */
public class StringArgType extends ArgType<String> {

	private static final StringArgType inst = new StringArgType();
	public static StringArgType get() { return inst; }
	
	@Override
	public String getName(CommandSender sender) {
		return "une chaîne de caractères";
	}

	@Override
	public String read(CommandSender sender, String input) {
		return input;
	}
	
}
