/*
 * Wraps one command invocation: the sender, the label, the raw args and the offset where this
 * command's own arguments begin, so that argument index 0 maps to args[argsRelativeIndex]. getArg
 * parses through the command's CommandArgument definitions and falls back to their default values.
 * hasArg records which defined indices the caller has checked. getArg refuses an optional argument
 * that has no default unless hasArg was called for it first. setCommand swaps the command and
 * resets those checks.
 */
package io.lorlaria.bukkit.command;

import io.lorlaria.bukkit.api.command.Command;
import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.CommandArgument;
import io.lorlaria.bukkit.api.command.exception.NotEnoughArgumentsCommandException;
import io.lorlaria.bukkit.api.command.exception.PlayerOnlyCommandException;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BukkitCommandInput implements CommandInput {

	private final CommandSender sender;
	private final String commandLabel;
	private final String[] args;
	private final int argsRelativeIndex;
	private Command command;
	private boolean[] checkedArgs;

	public BukkitCommandInput(Command command, CommandSender sender, String commandLabel, String[] args, int argsRelativeIndex) {
		this.command = command;
		this.sender = sender;
		this.commandLabel = commandLabel;
		this.args = args;
		this.argsRelativeIndex = argsRelativeIndex;
		this.checkedArgs = new boolean[command.getArguments().size()];
	}

	@Override
	public int getArgsRelativeIndex() {
		return argsRelativeIndex;
	}

	@Override
	public CommandSender getSender() {
		return sender;
	}

	@Override
	public Player getPlayer() {
		if(!(sender instanceof Player))
			throw new PlayerOnlyCommandException();
		return (Player) sender;
	}

	@Override
	public String[] getArgs() {
		return args;
	}

	@Override
	public boolean hasArg(int index) {
		// With offset 1 and three args, index 1 reads args[2] and is present, while index 2 would
		// need args[3] and is not.
		if(argsRelativeIndex + index < args.length) {
			// The guard keeps indices past the defined arguments from overflowing checkedArgs,
			// while their presence is still reported.
			if(index < checkedArgs.length)
				checkedArgs[index] = true;
			return true;
		}

		return false;
	}

	@Override
	public <T> T getArg(int index) throws CommandException {
		CommandArgument<?> arg = command.getArgument(index);
		if(arg == null)
			throw new RuntimeException("Argument "+index+" is not defined in command, fix that!");

		// This runs before the length check, so an optional argument without a default throws even
		// when the user supplied it, unless hasArg was called first.
		if(arg.isOptional() && arg.getDefaultValue() == null && !checkedArgs[index])
			throw new RuntimeException("Argument "+index+" is optional without default value! Check with hasArg(X) before using getArg(X)!");

		if(argsRelativeIndex + index >= args.length) {
			if(arg.isOptional() && arg.getDefaultValue() != null)
				return (T) arg.getDefaultValue();

			throw new NotEnoughArgumentsCommandException(index);
		}

		return (T) arg.parse(this, argsRelativeIndex + index);
	}

	@Override
	public String getArgStr(int index) {
		if(argsRelativeIndex + index < args.length)
			return args[argsRelativeIndex + index];
		return null;
	}

	@Override
	public String getCommandStr() {
		return commandLabel;
	}

	@Override
	public String getFullCommandStr() {
		// Only the part before the offset is rebuilt: label x with args [a, b, c] and offset 1
		// gives "/x a".
		StringBuilder builder = new StringBuilder("/"+commandLabel);
		for(int i = 0; i < args.length; i++) {
			if(i >= argsRelativeIndex)
				break;

			builder.append(" ").append(args[i]);
		}
		return builder.toString();
	}

	@Override
	public void setCommand(io.lorlaria.bukkit.api.command.Command command) {
		this.command = command;
		// A new array of the new command's size is created, so checks made against the previous
		// command are discarded.
		this.checkedArgs = new boolean[command.getArguments().size()];
	}
}
