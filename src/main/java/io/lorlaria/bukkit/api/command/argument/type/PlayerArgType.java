/*
 * Resolves a name to a player currently on the server, optionally refusing the sender's own name;
 * get() hands out one of two shared instances chosen by rejectSelf.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.common.MColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Player type.
 */
public class PlayerArgType extends ArgType<Player> {

	private static final PlayerArgType inst = new PlayerArgType();
	private static final PlayerArgType instRejectSelf = new PlayerArgType(true);
	public static PlayerArgType get() { return get(false); }
	public static PlayerArgType get(boolean rejectSelf) { return rejectSelf ? instRejectSelf : inst; }
	
	private boolean rejectSelf;
	
	private PlayerArgType(boolean rejectSelf) {
		this.rejectSelf = rejectSelf;
	}
	
	public PlayerArgType() {}
	
	@Override
	public String getName(CommandSender sender) {
		return "un joueur";
	}
	
	/**
	 * {@inheritDoc}
	 * @throws CommandException if a player can't be found with the input name
	 */
	@Override
	public Player read(CommandSender sender, String input) {
		// An optional "player:" prefix is dropped before the lookup, e.g. "player:Steve" becomes
		// "Steve".
		if (input.startsWith("player:")) {
			input = input.substring(7);
		}
		
		Player player = sender.getServer().getPlayerExact(input);
		
		// Null means no online player has that exact name; the self check below applies only to
		// player senders, not the console.
		if (player == null) {
			throw new CommandException("Le joueur " + MColor.ERROR_QUOTE + MColor.ERROR_ARG + input + MColor.ERROR_QUOTE + MColor.ERROR_COLOR + " est introuvable.");
		}
		else if (rejectSelf && sender instanceof Player && player.equals(sender)) {
			throw new CommandException("Vous ne pouvez pas entrer votre propre pseudonyme.");
		}
		
		return player;
	}

	@Override
	public boolean isValidFormat(CommandSender sender, String arg) {
		// Completion checks the shape only, without the server lookup read would do: any prefixed
		// text, or 3 to 16 letters, digits or underscores.
		return arg.startsWith("player:") || arg.matches("[a-zA-Z0-9_]{3,16}");
	}
	
}
