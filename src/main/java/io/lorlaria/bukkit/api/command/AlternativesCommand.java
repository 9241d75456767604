package io.lorlaria.bukkit.api.command;

import io.lorlaria.bukkit.api.command.argument.CommandArgument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs one of several commands, chosen first by argument count and then by which arguments fit
 * their types.
 */
public class AlternativesCommand extends Command {
	private final List<AlternativeCommand> alternativeCommands = new ArrayList<>();

	public AlternativesCommand(String name, String description) {
		super(name, description);
	}

	/**
	 * Add an alternative command object to help you build an alternative system.
	 * The minimum and maximum argument counts are calculated from command arguments and {@code concatFromHere} attribute on arguments.
	 *
	 * @param command is the command linked to this alternative
	 */
	public AlternativesCommand addAlternativeCommand(Command command) {
		// Integer is used so maxArgs can become null, meaning no upper bound. Example: one
		// required and one optional argument give min 1, max 2.
		Integer minArgs = 0, maxArgs = 0;

		for (CommandArgument<?> arg : command.getArguments()) {
			if (!arg.isOptional()) minArgs++;
			// Once a concatFromHere argument is reached, maxArgs stays null, and later arguments
			// no longer count toward it.
			if (maxArgs != null) {
				if (arg.isConcatFromHere()) {
					maxArgs = null;
				} else {
					maxArgs++;
				}
			}
		}

		return addAlternativeCommand(command, minArgs, maxArgs);
	}

	/**
	 * Add an alternative command object to help you build an alternative system.
	 *
	 * @param command is the command linked to this alternative
	 * @param argsNb is the exact number of argument required to fire this alternative
	 */
	public AlternativesCommand addAlternativeCommand(Command command, int argsNb) {
		return addAlternativeCommand(command, argsNb, argsNb);
	}

	/**
	 * Add an alternative command object to help you build an alternative system.
	 *
	 * @param command is the command linked to this alternative
	 * @param minArgs is the minimum number of argument required to fire this alternative (can be null)
	 * @param maxArgs is the maximum number of argument required to fire this alternative (can be null)
	 */
	public AlternativesCommand addAlternativeCommand(Command command, Integer minArgs, Integer maxArgs) {
		this.alternativeCommands.add(new AlternativeCommand(command, minArgs, maxArgs));
		return this;
	}

	public List<AlternativeCommand> getAlternativeCommands() {
		return Collections.unmodifiableList(alternativeCommands);
	}

	@Override
	public boolean run(CommandInput input) throws Exception {
		int argsCount = input.getArgs().length;
		// A fresh checker on each run keeps the remembered fallback from one invocation out of the
		// next.
		CommandChecker commandChecker = new CommandChecker();

		for (AlternativeCommand alternativeCommand : alternativeCommands) {
			// A null bound puts no limit on that side. Candidates keep registration order.
			if ((alternativeCommand.getMinArgs() == null || argsCount >= alternativeCommand.getMinArgs()) &&
				(alternativeCommand.getMaxArgs() == null || argsCount <= alternativeCommand.getMaxArgs())) {
				commandChecker.addPossibleCommand(alternativeCommand.getCommand());
			}
		}

		Command command = commandChecker.getMatchingCommand(input);

		if (command != null) {
			input.setCommand(command);
			return command.run(input);
		}

		// With no alternative matched, the command's own run is used, which shows help by default.
		return super.run(input);
	}

	public static class AlternativeCommand {
		private final Command command;
		private final Integer minArgs, maxArgs;

		public Command getCommand() {
			return command;
		}

		public Integer getMinArgs() {
			return minArgs;
		}

		public Integer getMaxArgs() {
			return maxArgs;
		}

		public AlternativeCommand(Command command, Integer minArgs, Integer maxArgs) {
			this.command = command;
			this.minArgs = minArgs;
			this.maxArgs = maxArgs;
		}
	}

	public static class CommandChecker {
		private final Set<Command> possibleCommands = new LinkedHashSet<>();
		private Command lastMatchingCommand;

		public void addPossibleCommand(Command command) {
			possibleCommands.add(command);
		}

		public Command getMatchingCommand(CommandInput input) {
			return getMatchingCommand(input, 0);
		}

		/**
		 * Narrows the candidates one argument index at a time. The recursion ends once every
		 * command runs out of declared arguments, at most one level past the longest argument
		 * list.
		 */
		private Command getMatchingCommand(CommandInput input, int argIndex) {
			// If every candidate was eliminated, returns the remembered fallback, or null if none
			// was recorded.
			if (possibleCommands.size() == 0) {
				return this.lastMatchingCommand;
			}

			// A single survivor is returned without checking its remaining arguments.
			if (possibleCommands.size() == 1) {
				return possibleCommands.iterator().next();
			}

			boolean lastMatchingCommandLocked = false;
			Iterator<Command> it = possibleCommands.iterator();
			while (it.hasNext()) {
				Command command = it.next();

				CommandArgument<?> arg = command.getArgument(argIndex);
				if (arg == null) {
					// Within one index the earliest registered command is remembered. A deeper
					// index may replace it.
					if (!lastMatchingCommandLocked) {
						this.lastMatchingCommand = command;
						lastMatchingCommandLocked = true;
					}

					it.remove();
					continue; // Command has less args than others ones
				}

				String argStr = input.getArgStr(argIndex);
				if (argStr == null) {
					// A missing required argument drops the command without remembering it.
					if (arg.isOptional() && !lastMatchingCommandLocked) {
						this.lastMatchingCommand = command;
						lastMatchingCommandLocked = true;
					}

					it.remove();
					continue; // Arg not set by user
				}

				if (!arg.getType().isValidFormat(input.getSender(), argStr)) {
					it.remove();
				}
			}

			return getMatchingCommand(input, argIndex + 1);
		}
	}
}
