package io.lorlaria.bukkit.api.command;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One invocation's sender, arguments and labels. setCommand retargets it when an alternative
 * command is picked.
 */
public interface CommandInput {
	/**
	 * Get the command sender
	 */
	CommandSender getSender();

	/**
	 * Get the command sender if it is a player
	 */
	Player getPlayer();

	/**
	 * Return every arguments of this command.
	 */
	String[] getArgs();

	/**
	 * It's the relative index of args in comparison to declared CommandArguments in current executed Command.
	 */
	int getArgsRelativeIndex();

	boolean hasArg(int index);

	<T> T getArg(int index) throws CommandException;

	/**
	 * Return the argument at the given index as a String, or {@code null} if not found.
	 */
	String getArgStr(int index);

	/**
	 * Return the command label (name of the executed command).
	 */
	String getCommandStr();

	/**
	 * Return the full executed command (given arguments included).
	 */
	String getFullCommandStr();

	/**
	 * Set current input's Command.
	 */
	void setCommand(Command command);
}
