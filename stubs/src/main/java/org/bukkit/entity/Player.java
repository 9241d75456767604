// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.entity;

import java.util.Iterator;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {

	String getDisplayName();

	void setDisplayName(String name);

	void setPlayerListName(String name);

	void setCompassTarget(Location loc);

	void kickPlayer(String message);

	boolean performCommand(String command);

	boolean isSneaking();

	void playSound(Location location, Sound sound, float volume, float pitch);

	@Deprecated
	void sendBlockChange(Location loc, Material material, byte data);

	void updateInventory();

	void setExp(float exp);

	void setLevel(int level);

	void setExhaustion(float value);

	void setSaturation(float value);

	void setFoodLevel(int value);

	void setAllowFlight(boolean flight);

	void hidePlayer(Player player);

	void showPlayer(Player player);

	boolean canSee(Player player);

	boolean isFlying();

	void setFlying(boolean value);

	void setFlySpeed(float value);

	void setWalkSpeed(float value);

	void setScoreboard(Scoreboard scoreboard);

	void sendPluginMessage(Plugin source, String channel, byte[] message);

	/** Server fork: sends chat components. */
	void sendMessage(BaseComponent component);

	/** Server fork: sends chat components. */
	void sendMessage(BaseComponent... components);

	/** Server fork: the extra bytes the proxy sent with this player's login (may be null). */
	byte[] getCustomLoginData();

	/** Server fork: the players whose clients currently track (see) this player. */
	Iterator<Player> playersWhoTrackMeIterator();

	Spigot spigot();

	/** Spigot's extra player methods. */
	interface Spigot {

		void sendMessage(BaseComponent component);

		void sendMessage(BaseComponent... components);
	}
}
