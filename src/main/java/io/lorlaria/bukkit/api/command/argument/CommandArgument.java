package io.lorlaria.bukkit.api.command.argument;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.command.CommandInput;
import io.lorlaria.bukkit.api.command.argument.type.ArgType;

/**
 * Represents a typed and eventually optional argument.
 * 
 * @param <T> the argument type
 */
public class CommandArgument<T> {

	private final ArgType<T> type;
	private final String name;
	
	private String description;
	
	/**
	 * When set, parse joins this argument's input with every argument after it into one string.
	 */
	private boolean concatFromHere;
	
	private boolean optional;
	/**
	 * Stays null unless the argument is optional; setOptional(false) refuses a non-null default.
	 */
	private T defaultValue;
	
	
	public CommandArgument(ArgType<T> type, String name) {
		this.type = type;
		this.name = name;
	}

	/** 
	 * Gets the argument name. Not to be confused with argument type name.
	 */
	public String getName() {
		return name;
	}
	
	/** 
	 * Gets the argument type. Not to be confused with argument type name.
	 */
	public ArgType<?> getType() {
		return type;
	}
	
	/** 
	 * Gets the argument description.
	 */
	public String getDescription() {
		return description;
	}
	
	/** 
	 * Sets the argument description. The description is a short text explaining the argument's meaning.
	 */
	public CommandArgument<T> setDescription(String description) {
		this.description = description;
		return this;
	}
	
	/**
	 * Tells if the argument's value is the concatenation of itself and all following arguments.
	 * This is useful when the argument is a string that has spaces in it.
	 */
	public boolean isConcatFromHere() {
		return concatFromHere;
	}
	
	/**
	 * Sets whether the argument's value should be the concatenation of itself and all following arguments.
	 * This is useful when the argument is a string that has spaces in it.
	 */
	public CommandArgument<T> setConcatFromHere(boolean concatFromHere) {
		this.concatFromHere = concatFromHere;
		return this;
	}
	
	/** 
	 * Tells if the argument is optional.
	 */
	public boolean isOptional() {
		return optional;
	}
	
	/**
	 * Sets whether the argument is optional or not.
	 * An argument can only be made non-optional while it has no default value.
	 */
	public CommandArgument<T> setOptional(boolean optional) {
		// Order matters: call setOptional(true) before setDefaultValue, and reset the default to
		// null before making the argument required again.
		if (!optional)
			Preconditions.checkArgument(defaultValue == null, "The default value must be null for the argument is not optional");
		
		this.optional = optional;
		return this;
	}
	
	/**
	 * Gets the default value for this argument. If the argument is optional and was not given, the default value will be assigned to it.
	 */
	public T getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Sets the default value for this argument. If the argument is optional and was not given, the default value will be assigned to it.
	 * The argument must be optional to have a default value.
	 */
	public CommandArgument<T> setDefaultValue(T defaultValue) {
		Preconditions.checkArgument(optional, "Argument must be optional to have a default value");
		this.defaultValue = defaultValue;
		return this;
	}

	/** 
	 * Parses a command's input as a string. If the argument's concatenation from here is activated, all remaining arguments will be processed.
	 * @param input all command argument inputs as strings
	 * @param index the index of the argument concerned
	 * @return the parsed value. A CommandException may be thrown during parse if the value can't be assigned.
	 */
	public T parse(CommandInput input, int index) {
		// index must be a valid position in input.getArgs(), or the array access throws. Example:
		// args {"set","hello","world"} at index 1 reads "hello world".
		if (concatFromHere) {
			StringBuilder str = new StringBuilder(input.getArgs()[index]);
			index++;
			// Starts after index, since the builder already holds that argument; each following
			// argument is joined with a single space.
			for (; index < input.getArgs().length; index++) {
				str.append(" ");
				str.append(input.getArgs()[index]);
			}
			return type.read(input.getSender(), str.toString());
		}
		return type.read(input.getSender(), input.getArgs()[index]);
	}
	
}
