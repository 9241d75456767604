// Stand-in of Spigot 1.8, written from this project's callers.
package org.spigotmc;

/** Server-wide Spigot settings (spigot.yml), as plain static fields. */
public class SpigotConfig {

	public static String unknownCommandMessage = "Unknown command. Type \"/help\" for help.";
	public static boolean bungee = false;

	private SpigotConfig() {
	}
}
