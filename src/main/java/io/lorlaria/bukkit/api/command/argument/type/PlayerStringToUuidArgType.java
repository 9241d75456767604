/*
 * Turns a player name into a UUID through the Core's UUID translator, optionally refusing the
 * sender's own UUID; get() returns one of two shared instances keyed by rejectSelf, and any
 * failure is a CommandException.
 */
package io.lorlaria.bukkit.api.command.argument.type;

import io.lorlaria.bukkit.api.command.exception.CommandException;
import io.lorlaria.bukkit.api.common.MColor;
import io.lorlaria.core.api.CoreAPI;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * "Player" type but using the Core to resolve the username to a player's UUID instead.
 */
public class PlayerStringToUuidArgType extends ArgType<UUID> {

	private static final PlayerStringToUuidArgType inst = new PlayerStringToUuidArgType();
	private static final PlayerStringToUuidArgType instRejectSelf = new PlayerStringToUuidArgType(true);
	public static PlayerStringToUuidArgType get() { return get(false); }
	public static PlayerStringToUuidArgType get(boolean rejectSelf) { return rejectSelf ? instRejectSelf : inst; }
	
	private boolean rejectSelf;
	
	private PlayerStringToUuidArgType(boolean rejectSelf) {
		this.rejectSelf = rejectSelf;
	}
	
	public PlayerStringToUuidArgType() {}
	
	@Override
	public String getName(CommandSender sender) {
		return "un joueur";
	}
	
	/**
	 * {@inheritDoc}
	 * @throws CommandException if a player can't be found with the input name
	 */
	@Override
	public UUID read(CommandSender sender, String input) {
		UUID uuid = CoreAPI.getUuidTranslator().getUUID(input, false);
		
		// A null result from the translator is reported as an unknown player with the name as
		// typed; the self check compares UUIDs and applies only to player senders.
		if (uuid == null) {
			throw new CommandException("Le joueur " + MColor.ERROR_QUOTE + MColor.ERROR_ARG + input + MColor.ERROR_QUOTE + MColor.ERROR_COLOR + " est introuvable.");
		}
		else if (rejectSelf && sender instanceof Player && uuid.equals(((Player)sender).getUniqueId())) {
			throw new CommandException("Vous ne pouvez pas entrer votre propre pseudonyme.");
		}
		
		return uuid;
	}

	@Override
	public boolean isValidFormat(CommandSender sender, String arg) {
		// Unlike PlayerArgType, no "player:" prefix is allowed here; completion tests only that
		// the name is 3 to 16 letters, digits or underscores, without calling the translator.
		return arg.matches("[a-zA-Z0-9_]{3,16}");
	}
	
}
