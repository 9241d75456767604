/*
 * Passes a player name through as text with no server lookup, optionally refusing the sender's own
 * name; get() returns one of two shared instances keyed by rejectSelf.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * "Player" type kept as the raw username string.
 */
public class PlayerStringArgType extends ArgType<String> {

	private static final PlayerStringArgType inst = new PlayerStringArgType();
	private static final PlayerStringArgType instRejectSelf = new PlayerStringArgType(true);
	public static PlayerStringArgType get() { return get(false); }
	public static PlayerStringArgType get(boolean rejectSelf) { return rejectSelf ? instRejectSelf : inst; }
	
	private boolean rejectSelf;
	
	private PlayerStringArgType(boolean rejectSelf) {
		this.rejectSelf = rejectSelf;
	}
	
	public PlayerStringArgType() {}
	
	@Override
	public String getName(CommandSender sender) {
		return "un joueur";
	}
	
	/**
	 * {@inheritDoc}
	 * @throws CommandException if self is rejected and the input is the sender's own name
	 */
	@Override
	public String read(CommandSender sender, String input) {
		// The comparison ignores case, so a player named Steve typing "steve" is still refused;
		// console senders skip the check.
		if (rejectSelf && sender instanceof Player && input.equalsIgnoreCase(sender.getName())) {
			throw new CommandException("Vous ne pouvez pas entrer votre propre pseudonyme.");
		}
		
		return input;
	}

	@Override
	public boolean isValidFormat(CommandSender sender, String arg) {
		// Only the name's shape is checked: 3 to 16 letters, digits or underscores, e.g. "ab"
		// fails and "Steve_01" passes.
		return arg.matches("[a-zA-Z0-9_]{3,16}");
	}
	
}
